/*
 * Holds the shared constants of the SDK: key strings for JSON bodies and intent extras, server
 * base URLs and endpoint paths, and integer codes for user types, login types, events, status
 * results and payment types. Callers compare these values with what is sent or received, so
 * changing a value changes what goes over the wire or how a result is read. Several groups reuse
 * the same numbers, so a code only has meaning together with the group it came from.
 */
package com.velvonex.sdk.utils;

public class Constants {

    /**
     * Not final, so it can be switched at run time, and each read sees whatever value is current.
     */
    public static boolean DEBUG = false;

    /**
     * Keys as they appear in requests, responses and intent extras. The string value is what
     * travels, not the constant's name, so renaming a constant is harmless but editing a value
     * breaks the matching with the other side.
     */
    public static final class ParamsKey {
        public static final String USER_NAME = "user_name";
        public static final String USER_FROM = "user_from";
        /**
         * With USER_NAME and NEW_PASSWORD, this is one of the keys used to read the user center
         * page's change-password JSON.
         */
        public static final String PASSWORD = "password";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String USER_ID = "user_id";
        public static final String USER_TYPE = "user_type";
        public static final String FROM_LOGOUT_NOTE_DIALOG = "from_logout_note_dialog";
        public static final String SHOW_AUTO_LOGIN_DIALOG = "show_auto_login_dialog";
        public static final String SHOW_UPDATE_ACCOUNT_DIALOG = "show_update_account_dialog";
        /**
         * This value is upper case, unlike the lower-case keys around it, and it has to be matched
         * exactly as written.
         */
        public static final String FROM_PROTOCOL_ACTIVITY = "FROM_PROTOCOL_ACTIVITY";
        public static final String ACCOUNT_REGISTER_ACCOUNT = "account_register_account";
        public static final String ACCOUNT_REGISTER_VERIFICATION_CODE = "account_register_verification_code";
        public static final String ACCOUNT_REGISTER_PASSWORD = "account_register_password";
        public static final String NICK_NAME = "nick_name";
        //language
        public static final String LANGUAGE = "l";
        // sign
        public static final String SIGN = "sign";
        // FaceBook share
        public static final String FACEBOOK_FROM_OPEN_ID = "from_open_id";
        /**
         * Paired with the from_open_id key above, this carries the receiving side's id in Facebook
         * share data.
         */
        public static final String FACEBOOK_TO_OPEN_ID = "to_open_id";

        /**
         * Key for the numeric status, whose values come from StatusCode below.
         */
        public static final String STATUS_CODE = "status_code";
        // platform
        public static final String PLATFORM = "platform";
        // channel data
        public static final String CHANNEL_DATA = "channel_data";
        //facebook enter server (action)
        public static final String ACTION = "action";
        //facebook enter server (action_params)
        public static final String ACTION_PARAMS = "action_params";
        //facebook enter server (context)
        public static final String CONTEXT = "context";
        //product id
        public static final String PRODUCT_ID = "product_id";
        //product name
        public static final String PRODUCT_NAME = "product_name";
        public static final String ACTIVITY_TYPE = "activity_type";
        // currency_code
        public static final String CURRENCY_CODE = "currency_code";
        //order id
        public static final String ORDER_ID = "order_sn";
        /**
         * The ORDER_ID key just above is sent as "order_sn", not as "order_id", so code that reads
         * raw JSON must use the value, not the constant's name.
         */
        public static final String TIME = "time";
        // tid
        public static final String TID = "tid";
        //device
        public static final String DEVICE = "device";
        //msg
        public static final String MSG = "msg";
        //user_info
        public static final String USER_INFO = "user_info";
        /**
         * The jh_-prefixed keys form their own group, with names distinct from the plain app,
         * sign, version and channel keys.
         */
        public static final String JH_APP_ID = "jh_app_id";
        public static final String JH_SIGN = "jh_sign";
        public static final String JH_SDK_VERSION = "jh_sdk_version";
        public static final String JH_CHANNEL = "jh_channel";
        public static final String JH_STORE_NAME = "jh_store_name";


        // 谷歌支付PRODUCT_Id
        public static final String GOOGLE_PRODUCT_ID = "google_product_id";
        // 俊海支付PRODUCT_ID
        public static final String VELVONEX_PRODUCT_ID = "velvonex_product_id";
        // 支付渠道自己的PRODUCT_ID
        public static final String PAY_CHANNEL_PRODUCT_ID = "channel_product_id";
        //product_describe
        public static final String PRODUCT_DESCRIBE = "product_describe";
        //amount
        public static final String AMOUNT = "amount";

        public static final String SERVER_ID = "server_id";
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_INFO = "role_info";
        public static final String ROLE_NAME = "role_name";
        public static final String NOTIFY_URL = "notify_url";
        public static final String CP_TRADE_NO = "cp_trade_no";

        /**
         * Key for free-form extra data attached to a request.
         */
        public static final String EXTRA_DATA = "extra_data";
        //event
        public static final String EVENT_RECORD = "event_record";

        public static final String EVENT_NAME = "event_name";
        public static final String IS_MD5_PASSWORD = "is_md5_password";

        public static final String LOGIN_TYPE = "login_type";

        /**
         * Intent extra from which the user center web activity reads the address of the page it
         * loads.
         */
        public static final String USER_CENTER_URL = "user_center_url";
        public static final String LOGIN_FROM = "login_from";

        public static final String ORDER_DATA = "order_data";
        public static final String ANALYSIS_ID = "analysis_id";
        public static final String EXCHANGE_RATE = "exchange_rate";
        public static final String OPEN_ID = "open_id";
        public static final String PAY_INFO = "pay_info";
        public static final String WEB_PAY_URL = "web_pay_url";
        public static final String ONE_STORE_PRODUCT_ID = "one_store_product_id";
        public static final String PAY_SIGN = "pay_sign";

        public static final String ROLE_RANK = "role_rank";
        public static final String SRC_ACTIVITY = "src_activity";

        public static final String VERIFY_CODE = "verify_code";
        public static final String EMAIL = "email";
        /**
         * Key for the new password in the change-password JSON; the old one is read under
         * PASSWORD.
         */
        public static final String NEW_PASSWORD = "new_password";
        public static final String ORDER_EXTRA = "order_extra";

    }

    /**
     * The account server has a release base and a debug base that differ only in host, and the
     * relative paths below are joined onto whichever base the caller picks.
     */
    public static final class Url {
        public static final String ACCOUNT_BASE_URL = "https://overseas.gamesdk.example/v1/";
        public static final String ACCOUNT_BASE_URL_DEBUG = "https://testoverseas.gamesdk.example/v1/";

        // 登录
        public static final String LOGIN = "authorize/";
        // 注册
        public static final String REGIST = "register";
        // 修改密码
        public static final String CHANGE_PASSWORD = "changePassword";
        // 修改密码V2
        public static final String CHANGE_PASSWORD_V2 = "changePasswordV2";
        // 忘记密码
        public static final String FORGET_PASSWORD = "forgetPassword";
        // 游客登录
        public static final String GUEST_LOGIN = "randomUser";

        /**
         * Some paths end with a slash and others do not. Each string is joined as written, so
         * adding or removing a slash changes the path that is requested.
         */
        public static final String REQUEST_VERIFICATION_CODE = "verify";

        //用户中心参数
        public static final String USER_CENTER_ITEM = "suspensionTab/get/";
        //绑定游客账号
        public static final String BIND_ACCOUNT = "bindAccount";

        public static final String CONFIRM_ORDER_INFO = "order/sdkNotify/";

        public static final String GET_ORDER_INFO = "order/create/";
        // 给游客账号发送统计数据
        public static final String SEND_STATISTICS = "log";
        public static final String GET_PAY_CHANNEL_PRODUCT_ID = "order/productIdMapping/";

        public static final String IS_MALICIOUS_REFUNDS = "user/isMaliciousRefunds/";


        public static final String GET_DEFAULT_PAY_TYPE = "order/fetchAllPayments/";

        //下面2个接口是FaceBook的
        //fb活动查询接口
        public static final String GET_FACEBOOK_ACTIVITIES_DATA ="/user/getFBActivityInfoList";
        //fb活动信息通知
        public static final String NOTIFY_FACEBOOK_ACTIVITY ="/user/notifyFBActivity";

        /**
         * The paths in this group start with a slash, unlike the ones above. The two report
         * addresses that follow are complete URLs with their own hosts, not paths relative to the
         * account base.
         */
        public static final String SEND_FACEBOOK_INVITE_INFO = "/user/inviteApi";

        //fb活动信息上报正式服地址
        public static final String NOTIFY_FACEBOOK_ACTIVITY_REPORT = "http://datahw.gamesdk.example/api/FBActivityReport";
        //fb活动信息上报测试服地址
        public static final String NOTIFY_FACEBOOK_ACTIVITY_REPORT_DEBUG = "http://datahwtest.gamesdk.example/api/FBActivityReport";

    }

    /**
     * Numbered from 0. The user center activity sends OFFICIAL for a user name that passes the
     * email check and GUEST for any other.
     */
    public static final class UserType {
        public static final int OFFICIAL = 0;
        public static final int GUEST = 1;
        public static final int FACEBOOK = 2;
        public static final int GOOGLE =3;
        public static final int NAVER = 4;
    }

    /**
     * Starts at BASE + 1, so 0 is not a login type. VELVONEX is 1, the same number as
     * UserType.GUEST, so the two groups cannot be mixed, even though FACEBOOK, GOOGLE and NAVER
     * happen to share 2, 3 and 4 in both.
     */
    public static final class LoginType {
        private static final int BASE = 0;
        public static final int VELVONEX = BASE + 1;
        public static final int FACEBOOK = BASE + 2;
        public static final int GOOGLE = BASE + 3;
        public static final int NAVER = BASE + 4;
    }

    /**
     * Broad category of a reported event; 0 is not used.
     */
    public static final class EventType {

        public static final int FACEBOOK_SOCIAL = 1;
        public static final int ACCOUNT = 2;
        public static final int PAY = 3;

    }

    /**
     * Event codes are not contiguous: 6 is skipped between ON_LOGIN_SUCCESS (5) and
     * ON_CHARGE_REQUEST (7).
     */
    public static final class EventCode {

        public static final int ON_CREATE = 1;
        public static final int ON_PAUSE = 2;
        public static final int ON_RESUME = 3;
        public static final int ON_PAY_SUCCESS = 4;
        public static final int ON_LOGIN_SUCCESS = 5;
        public static final int ON_CHARGE_REQUEST = 7;
        public static final int ON_ENTER_SERVER = 8;
        public static final int ON_ROLE_CREATE = 9;
        public static final int ON_APPLICATION_CREATE = 10;
        public static final int ON_ROLE_UPDATE = 11;
        public static final int ON_TRACK_EVENT = 12;

    }

    /**
     * Results are grouped by range: account results take 0 to 23, payment results 200 to 212,
     * social and Facebook results 300 to 318, and the generic and init codes are defined at the
     * end.
     */
    public static final class StatusCode {
        private static final int BASE = 0;

        /**
         * LOGIN_SUCCESS and LOGIN_FAIL have the same values as SUCCESS and FAIL (0 and 1). Java
         * rejects duplicate case labels, so a single switch cannot list both names of one value.
         */
        public static final int LOGIN_SUCCESS = BASE;
        public static final int LOGIN_FAIL = BASE + 1;
        public static final int LOGIN_CANCEL = BASE + 2;
        public static final int REGIST_SUCCESS = BASE + 3;
        public static final int REGIST_FAIL = BASE + 4;
        public static final int PROTOCOL_CONFIRM = BASE + 5;
        public static final int GET_VERIFICATION_CODE_SUCCESS = BASE + 6;
        public static final int GET_VERIFICATION_CODE_FAIL = BASE + 7;
        /**
         * These are the only two codes the user center activity acts on after a password change: 8
         * for success and 9 for failure.
         */
        public static final int CHANGE_PASSWORD_SUCCESS = BASE + 8;
        public static final int CHANGE_PASSWORD_FAIL = BASE + 9;
        public static final int CHECK_BIND_PLATFORM_SUCCESS = BASE + 10;
        public static final int CHECK_BIND_PLATFORM_FAIL = BASE + 11;
        public static final int BIND_EMAIL_SUCCESS = BASE + 12;
        public static final int BIND_EMAIL_FAIL = BASE + 13;
        public static final int EXIT_GAME = BASE + 14;
        public static final int CONTINUE_GAME = BASE + 15;
        public static final int FACEBOOK_LOGIN_SUCCESS=BASE+16;
        public static final int FACEBOOK_LOGIN_FAIL=BASE+17;
        public static final int GOOGLE_LOGIN_SUCCESS=BASE+18;
        public static final int GOOGLE_LOGIN_FAIL=BASE+19;
        public static final int LOGOUT_SUCCESS=BASE+20;
        public static final int SWITCH_ACCOUNT_SUCCESS=BASE+21;
        public static final int NAVER_LOGIN_SUCCESS=BASE+22;
        public static final int NAVER_LOGIN_FAIL=BASE+23;

        /**
         * Payment codes start at 200 so they stay clear of the account range below.
         */
        public static final int PAY_SUCCESS = BASE + 200;
        public static final int PAY_CANCEL = BASE + 201;
        public static final int PAY_FAIL = BASE + 202;
        public static final int GET_ORDER_INFO_SUCCESS = BASE + 203;
        public static final int GET_ORDER_INFO_FAIL = BASE + 204;
        public static final int CONFIRM_ORDER_SUCCESS = BASE + 205;
        public static final int CONFIRM_ORDER_FAIL = BASE + 206;
        public static final int ONE_STORE_PAY_SUCCESS = BASE + 207;
        //ID 映射表(GOOGLE 与 各渠道)
        public static final int GET_PAY_CHANNEL_PRODUCT_ID_SUCCESS = BASE + 208;
        //GOOGLE 支付商品消耗
        public static final int CONSUME_GOOGLE_INVENTOR = BASE + 209;

        //启动支付
        public static final int START_NATIVE_PAY = BASE + 210;
        //启动WEB支付
        public static final int START_WEB_PAY = BASE + 211;
        //启动支付出错
        public static final int START_PAY_ERROR = BASE + 212;


        //FACEBOOK 分享成功
        public static final int FACEBOOK_SHARE_SUCCESS = BASE + 300;
        //facebook 取消分享
        public static final int FACEBOOK_SHARE_CANCEL = BASE + 301;
        //facebook 分享失败
        public static final int FACEBOOK_SHARE_FAIL = BASE + 302;

        /**
         * The invite codes run from 303 to 305 and mirror the share codes' order of success,
         * cancel and fail.
         */
        public static final int FACEBOOK_INVITE_SUCCESS = BASE + 303;

        public static final int FACEBOOK_INVITE_CANCEL = BASE + 304;

        public static final int FACEBOOK_INVITE_FAIL = BASE + 305;

        public static final int GET_INVITABLE_FRIENDS_SUCCESS = BASE + 306;

        public static final int GET_INVITABLE_FRIENDS_FAIL = BASE + 307;

        /**
         * The friend-invite codes (308 to 310) list success, fail and cancel, which is a different
         * order from the share and invite codes above.
         */
        public static final int INVITE_FRIEND_SUCCESS = BASE + 308;

        public static final int INVITE_FRIEND_FAIL = BASE + 309;

        public static final int INVITE_FRIEND_CANCEL = BASE + 310;
        //获取FACEBOOK活动数据成功
        public static final int GET_FACEBOOK_ACTIVITIES_DATA_SUCCESS = BASE + 311;
        //获取FACEBOOK活动数据失败
        public static final int GET_FACEBOOK_ACTIVITIES_DATA_FAIL = BASE + 312;
        //封装FACEBOOK活动数据成功
        public static final int NOTIFY_FACEBOOK_ACTIVITY_SUCCESS = BASE + 313;
        //封装FACEBOOK活动数据失败
        public static final int NOTIFY_FACEBOOK_ACTIVITY_FAIL = BASE + 314;
        //上传FACEBOOK活动数据成功
        public static final int NOTIFY_FACEBOOK_ACTIVITY_REPORT_SUCCESS = BASE + 315;
        //上传FACEBOOK活动数据失败
        public static final int NOTIFY_FACEBOOK_ACTIVITY_REPORT_FAIL = BASE + 316;
        //发射泛提事件成功
        public static final int SEND_FANTI_EVENT_SUCCESS = BASE + 317;
        //发送泛提事件失败
        public static final int SEND_FANTI_EVENT_FAIL = BASE + 318;

        /**
         * These generic codes repeat 0 and 1 from the login codes, so a status of 0 or 1 is only
         * meaningful together with the call that produced it.
         */
        public static final int SUCCESS = BASE;
        public static final int FAIL = BASE + 1;
        /**
         * These values are derived from the generic codes: INIT_SUCCESS = 0 + 100 = 100, INIT_FAIL
         * = 1 + 100 = 101 and SDK_NO_INIT = 1 + 101 = 102. All three fall between the account
         * range and the payment range.
         */
        public static final int INIT_SUCCESS = SUCCESS + 100;
        public static final int INIT_FAIL = FAIL + 100;
        public static final int SDK_NO_INIT = FAIL + 101;
    }

    /**
     * These payment type numbers are fixed as listed (6, 8 and 21) and are not sequential, so they
     * cannot be worked out from their position or order.
     */
    public static final class PayType {
        public static final int HUAWEI = 6;
        public static final int GOOGLE_PLAY = 8;
        public static final int ONE_STORE = 21;

    }
}
