/*
 * Defines event identifiers as two parallel sets of constants: Name holds the string name of each
 * event and Code its integer code. Every Name field has a Code field with the identical
 * identifier, and Code alone also has SEND_EVENT. Both nested classes hold only compile-time
 * constants, so the values are inlined into any code that reads them, and changing one requires
 * rebuilding those callers.
 */
package com.velvonex.sdk.event;

/**
 * Serves only as a namespace for Name and Code; it has no fields or methods of its own.
 */
public class AccountEvent {
    /**
     * Values are not derived mechanically from the identifiers. Most are the lower-cased
     * identifier, but five differ, so code that compares names must use these constants and not
     * rebuild the strings.
     */
    public static class Name {

        /*************************功能页*********************************/

        public static final String NEW_LOGIN_PV = "new_login_pv";
        public static final String NEW_LOGIN_GUEST = "new_login_guest";
        public static final String NEW_LOGIN_FACEBOOK = "new_login_facebook";
        public static final String NEW_LOGIN_GOOGLE = "new_login_google";
        /**
         * This value is upper case, unlike the other login names. Java string comparison is
         * case-sensitive, so "new_login_naver" would not match it.
         */
        public static final String NEW_LOGIN_NAVER = "NEW_LOGIN_NAVER";
        public static final String NEW_LOGIN_MEMBER = "new_login_member";
        public static final String CHANGE_ACCOUNT = "change_account";
        public static final String CHANGE_FACEBOOK = "change_facebook";
        public static final String CHANGE_GOOGLE = "change_google";
        public static final String CHANGE_NAVER = "change_naver";
        public static final String CHANGE_PV = "change_pv";
        public static final String CHANGE_SUCCESS = "change_success";
        public static final String CHANGE_EMAIL = "change_email";
        public static final String BIND_NOTICE = "bind_notice";
        public static final String BIND_NOW = "bind_now";
        public static final String BIND_LATER = "bind_later";
        public static final String BIND_FACEBOOK = "bind_facebook";
        public static final String BIND_SUCCESS_FACEBOOK = "bind_success_facebook";
        public static final String BIND_GOOGLE = "bind_google";
        public static final String BIND_SUCCESS_GOOGLE = "bind_success_google";
        public static final String BIND_NAVER = "bind_naver";
        public static final String BIND_SUCCESS_NAVER = "bind_success_naver";
        public static final String LOGOUT_BIND_ABANDON = "logout_bind_abandon";
        public static final String BIND_EMAIL = "bind_email";
        public static final String BIND_SUCCESS_EMAIL = "bind_success_email";
        public static final String BIND_SKIP_SELECT = "bind_skip_select";
        public static final String BIND_SKIP_BINDEMAIL = "bind_skip_bindemail";
        public static final String MEMBER_LOGIN_ENTER = "member_login_enter";
        public static final String MEMBER_LOGIN_SUCCESS = "member_login_success";
        public static final String MEMBER_LOGIN_FORGOT = "member_login_forgot";
        public static final String MEMBER_LOGIN_CHANGE = "member_login_change";
        public static final String MEMBER_LOGIN_PV = "member_login_pv";
        public static final String MEMBER_LOGIN_SERVICE = "member_login_service";
        public static final String MEMBER_REGISTER_PV = "member_register_pv";
        public static final String MEMBER_REGISTER_SUCCESS = "member_register_success";
        public static final String FORGOT_SUCCESS = "forgot_success";
        public static final String FORGOT_CLICK_SERVICE = "forgot_click_service";
        public static final String FORGOT_PV = "forgot_pv";
        public static final String SERVICE_PV = "service_pv";
        public static final String LOGOUT_PV = "logout_pv";
        public static final String LOGOUT_UPGRADE = "logout_upgrade";
        public static final String LOGOUT_LOGOUT = "logout_logout";
        public static final String LOGOUT_BIND_FACEBOOK = "logout_bind_facebook";
        public static final String LOGOUT_BIND_GOOGLE = "logout_bind_google";
        public static final String LOGOUT_BIND_NAVER = "logout_bind_naver";
        public static final String LOGOUT_BIND_MEMBER = "logout_bind_member";
        public static final String OLD_LOGIN_GUEST = "old_login_guest";
        public static final String OLD_LOGIN_FACEBOOK = "old_login_facebook";
        public static final String OLD_LOGIN_GOOGLE = "old_login_google";
        /**
         * This value is also upper case, like NEW_LOGIN_NAVER.
         */
        public static final String OLD_LOGIN_NAVER = "OLD_LOGIN_NAVER";
        public static final String OLD_LOGIN_MEMBER = "old_login_member";
        public static final String CHANGE_ACCOUNT_FACEBOOK = "change_account_facebook";
        public static final String CHANGE_ACCOUNT_GOOGLE = "change_account_google";
        public static final String CHANGE_ACCOUNT_MEMBER = "change_account_member";
        public static final String NEW_SELECT_GUEST = "new_select_guest";
        public static final String NEW_SELECT_GOOGLE = "new_select_google";
        public static final String NEW_SELECT_FACEBOOK = "new_select_facebook";
        public static final String CHANGE_SELECT_FACEBOOK = "change_select_facebook";
        public static final String CHANGE_SELECT_GOOGLE = "change_select_google";
        /**
         * The value is "change_member" rather than the lower-cased identifier.
         */
        public static final String CHANGE_SELECT_MEMBER = "change_member";
        public static final String BIND_SELECT = "bind_select";
        public static final String BIND_EMAIL_PV = "bind_email_pv";
        /**
         * LOGIN_TERMS and LOGIN_AGREE_ENTER have upper-case values that match their identifiers
         * exactly.
         */
        public static final String LOGIN_TERMS = "LOGIN_TERMS";
        public static final String LOGIN_AGREE_ENTER = "LOGIN_AGREE_ENTER";
        public static final String MEMBER_LOGIN_FAIL = "member_login_fail";
        public static final String MEMBER_REGISTER_GET = "member_register_get";
        public static final String MEMBER_REGISTER_SUBMIT = "member_register_submit";

        /**************************球形悬浮窗*******************************/
        public static final String SCREENSHOT_ENTER = "screenshot_enter";                     //截图
        /**
         * These two are declared in the opposite order of their codes: SCREENSHOT_ENTER is 70 and
         * FIRST_FAST_SCREENSHOT_PV is 69.
         */
        public static final String FIRST_FAST_SCREENSHOT_PV = "first_fast_screenshot_pv";     //快速样式

    }

    /**
     * Each code from 1 to 70 is used exactly once, so a new event should take 71 and must not
     * reuse a value. The fields are not in numeric order, so check the whole class before picking
     * a number.
     */
    public static class Code {
        /**
         * 1.登录入口(login code:1)
         */
        public static final int NEW_LOGIN_PV = 1;

        /**
         * Facebook登录入口(facebook code:3)
         */
        public static final int NEW_LOGIN_FACEBOOK = 3;

        /**
         * Facebook登录入口-成功
         */
        public static final int OLD_LOGIN_FACEBOOK = 44;

        /**
         * Google 登录入口(google code:4)
         */
        public static final int NEW_LOGIN_GOOGLE = 4;

        /**
         * Naver登录入口
         */
        public static final int NEW_LOGIN_NAVER = 63;
        /**
         * Google 登录入口-成功
         */
        public static final int OLD_LOGIN_GOOGLE = 45;
        /**
         * Naver 登录入口-成功
         */
        public static final int OLD_LOGIN_NAVER = 64;

        /**
         * 会员登录入口(member code:5)
         */
        public static final int NEW_LOGIN_MEMBER = 5;

        /**
         * 会员登录入口-成功
         */
        public static final int OLD_LOGIN_MEMBER = 46;

        /**
         * 游客登录入口
         */
        public static final int NEW_LOGIN_GUEST = 2;
        /**
         * The OLD_LOGIN codes for guest, Facebook, Google and member run from 43 to 46, while
         * OLD_LOGIN_NAVER is 64, next to NEW_LOGIN_NAVER at 63.
         */
        public static final int OLD_LOGIN_GUEST = 43;

        /*****************更换账号*********************************************/

        /**
         * 更换账号(change code:6)
         */
        public static final int CHANGE_ACCOUNT = 6;

        public static final int CHANGE_PV = 32;

        /**
         * Codes 47 to 56 cover the NEW_SELECT, CHANGE_ACCOUNT, CHANGE_SELECT and BIND_SELECT
         * fields declared here. CHANGE_SELECT_MEMBER is 55 although its Name value reads
         * "change_member".
         */
        public static final int CHANGE_ACCOUNT_FACEBOOK = 50;
        public static final int CHANGE_ACCOUNT_GOOGLE = 51;
        public static final int CHANGE_ACCOUNT_MEMBER = 52;
        public static final int CHANGE_SELECT_FACEBOOK = 53;
        public static final int CHANGE_SELECT_GOOGLE = 54;
        public static final int CHANGE_SELECT_MEMBER = 55;
        public static final int NEW_SELECT_GUEST = 47;
        public static final int NEW_SELECT_GOOGLE = 48;
        public static final int NEW_SELECT_FACEBOOK = 49;
        public static final int BIND_SELECT = 56;

        /**
         * Facebook账号登录(change facebook code:7)
         */
        public static final int CHANGE_FACEBOOK = 7;

        /**
         * 成功
         */
        public static final int CHANGE_SUCCESS = 33;

        /**
         * Google账号登录（change google code:8）
         */
        public static final int CHANGE_GOOGLE = 8;

        /**
         * Naver账号登录
         */
        public static final int CHANGE_NAVER = 65;

        /**
         * 邮箱绑定
         */
        public static final int CHANGE_EMAIL = 9;

        /*****************游戏账户内-点击账号设置是二次确认行为数据**********************************/
        /**
         * 会员第一次登陆进入后绑定功能提示页面(logout correctbind code:10)
         */
        public static final int BIND_NOTICE = 10;
        /**
         * 绑定科目 (now|later)
         */
        public static final int BIND_NOW = 11;

        /**
         * BIND_NOTICE through BIND_SKIP_BINDEMAIL run from 10 to 20, except the Naver pair, which
         * takes 66 and 67. BIND_EMAIL_PV sits apart at 57.
         */
        public static final int BIND_LATER = 12;
        public static final int BIND_FACEBOOK = 13;
        public static final int BIND_SUCCESS_FACEBOOK = 14;
        public static final int BIND_GOOGLE = 15;
        public static final int BIND_SUCCESS_GOOGLE = 16;
        public static final int BIND_NAVER = 66;
        public static final int BIND_SUCCESS_NAVER = 67;
        public static final int BIND_EMAIL = 17;
        public static final int BIND_SUCCESS_EMAIL = 18;
        public static final int BIND_SKIP_SELECT = 19;
        public static final int BIND_SKIP_BINDEMAIL = 20;
        public static final int BIND_EMAIL_PV = 57;

        /**
         * Member login and registration codes run from 21 to 28, with MEMBER_LOGIN_FAIL,
         * MEMBER_REGISTER_GET and MEMBER_REGISTER_SUBMIT placed at 58 to 60. The forgot-password
         * codes follow at 29 to 31, and SERVICE_PV is 34.
         */
        public static final int MEMBER_LOGIN_PV = 21;
        public static final int MEMBER_LOGIN_ENTER = 22;
        public static final int MEMBER_LOGIN_SUCCESS = 23;
        public static final int MEMBER_LOGIN_FAIL = 58;
        public static final int MEMBER_LOGIN_FORGOT = 24;
        public static final int MEMBER_LOGIN_CHANGE = 25;
        public static final int MEMBER_LOGIN_SERVICE = 26;
        public static final int MEMBER_REGISTER_PV = 27;
        public static final int MEMBER_REGISTER_GET = 59;
        public static final int MEMBER_REGISTER_SUBMIT = 60;
        public static final int MEMBER_REGISTER_SUCCESS = 28;
        public static final int FORGOT_PV = 29;
        public static final int FORGOT_SUCCESS = 30;
        public static final int FORGOT_CLICK_SERVICE = 31;
        public static final int SERVICE_PV = 34;
        public static final int LOGIN_TERMS = 61;
        public static final int LOGIN_AGREE_ENTER = 62;

        /**
         * 2.logout PV
         */
        public static final int LOGOUT_PV = 35;

        /**
         * 绑定账号(bind code:36)
         */
        public static final int LOGOUT_UPGRADE = 36;

        public static final int LOGOUT_LOGOUT = 37;

        /**
         * 跳过绑定
         */
        public static final int LOGOUT_BIND_ABANDON = 38;

        /**
         * 账号绑定-facebook
         */
        public static final int LOGOUT_BIND_FACEBOOK = 39;

        public static final int LOGOUT_BIND_GOOGLE = 40;

        /**
         * LOGOUT_BIND_NAVER is 68, outside the 39 to 41 run of the other LOGOUT_BIND codes.
         */
        public static final int LOGOUT_BIND_NAVER = 68;

        /**
         * 账号绑定-会员
         */
        public static final int LOGOUT_BIND_MEMBER = 41;

        /**
         * SEND_EVENT is the only Code field without a Name counterpart, so no string name exists
         * for code 42. The screenshot codes below take 69 and 70, the highest values in use.
         */
        public static final int SEND_EVENT = 42;

        // 快速样式
        public static final int FIRST_FAST_SCREENSHOT_PV = 69;
        // 截图
        public static final int SCREENSHOT_ENTER = 70;
    }
}
