/*
 * Builds the request body for a server call. The constructor fills the device, game, channel
 * platform and time parts from the current configuration, and creates the user, role, order,
 * product, payments channel, analysis, verify and facebook parts empty; callers then fill the
 * parts they need through the getters. toString turns the model into text with Gson, which uses
 * each field name, snake case included, as the JSON key, so renaming a field changes what the
 * server receives. Each nested part can also give its own JSON through Part.toString.
 */
package com.velvonex.sdk.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.utils.TimeUtil;

import java.util.List;

/**
 * The body of a server call: named parts, each sent (and signed, see UrlParamsUtil.getSign) as
 * its JSON. A part left null is not sent.
 */
public class Model {
    private AnalysisData analysis_data;
    private JsonObject channel_platform;
    private ChannelProduct channel_product;
    /**
     * Nothing in this class sets clicks or custom, so both stay null and are left out of the JSON.
     */
    private List<Object> clicks;
    private JsonObject custom;
    private JsonObject device;
    private Facebook facebook;
    private JsonObject game;
    private GameProduct game_product;
    private Order order;
    private PaymentsChannel payments_channel;
    private Role role;
    /**
     * Kept as text, so the time is sent as a JSON string rather than a number.
     */
    private String time;
    private User user;
    private Verify verify;

    /**
     * Each construction reads the configuration and device info again and stamps a new time; the
     * account event sender builds a new Model for each event.
     */
    public Model(Context context) {
        // Empty parts serialize as {} rather than being left out, because only null parts are
        // skipped.
        user = new User();
        role = new Role();
        order = new Order();
        game_product = new GameProduct();
        payments_channel = new PaymentsChannel();
        channel_product = new ChannelProduct();
        analysis_data = new AnalysisData();
        verify = new Verify();
        facebook = new Facebook();

        CoreConfig config = CoreConfig.getInstance(context);
        // The device info is turned into text and parsed back into a Gson JsonObject, so it nests
        // as an object and not as a quoted string.
        device = JsonParser.parseString(DeviceInfo.getInstance(context).getDeviceInfoV2().toString()).getAsJsonObject();
        game = new JsonObject();
        game.addProperty("jh_app_id", config.getAppId());
        game.addProperty("jh_channel", config.getVelvonexChannel());
        game.addProperty("sdk_version", SdkInfo.newInstance(context).getSdkVersion());
        channel_platform = new JsonObject();
        channel_platform.addProperty("store_name", config.getVelvonexStoreName());
        // Holds the text of TimeUtil.unixTime() at construction, not at sending, so a Model kept
        // for a while carries the time it was built.
        time = String.valueOf(TimeUtil.unixTime());
    }

    public AnalysisData getAnalysis_data() {
        return analysis_data;
    }

    public JsonObject getChannel_platform() {
        return channel_platform;
    }

    public ChannelProduct getChannel_product() {
        return channel_product;
    }

    public List<Object> getClicks() {
        return clicks;
    }

    public JsonObject getCustom() {
        return custom;
    }

    public JsonObject getDevice() {
        return device;
    }

    public Facebook getFacebook() {
        return facebook;
    }

    public JsonObject getGame() {
        return game;
    }

    public GameProduct getGame_product() {
        return game_product;
    }

    public Order getOrder() {
        return order;
    }

    public PaymentsChannel getPayments_channel() {
        return payments_channel;
    }

    public Role getRole() {
        return role;
    }

    public String getTime() {
        return time;
    }

    public User getUser() {
        return user;
    }

    public Verify getVerify() {
        return verify;
    }

    @Override
    public String toString() {
        // Serializes every non-null field with Gson's default settings, so null fields inside the
        // parts are left out as well.
        return new Gson().toJson(this);
    }

    /**
     * A part's text is its JSON.
     */
    abstract static class Part {
        /**
         * Runs on the subclass, so each part's own fields are written; a part with no fields set
         * gives {}.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /**
     * The user part's keys are its field names, such as user_id and access_token; password and
     * new_password are sent in this same object when they are set.
     */
    public static class User extends Part {
        private String user_id;
        private String access_token;
        private String user_name;
        /**
         * An Integer rather than an int, so an unset type is left out of the JSON instead of being
         * sent as 0.
         */
        private Integer user_type;
        private String email;
        private String nick_name;
        private String user_from;
        private String password;
        private String new_password;
        private String openid;

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setUser_type(Integer user_type) {
            this.user_type = user_type;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setUser_from(String user_from) {
            this.user_from = user_from;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getNew_password() {
            return new_password;
        }

        public void setNew_password(String new_password) {
            this.new_password = new_password;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }
    }

    /**
     * All five role values are text; a role_level such as "12" goes out as the string "12".
     */
    public static class Role extends Part {
        private String role_id;
        private String role_name;
        private String role_level;
        private String role_server_id;
        private String role_server_name;

        public void setRole_id(String role_id) {
            this.role_id = role_id;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public void setRole_level(String role_level) {
            this.role_level = role_level;
        }

        public void setRole_server_id(String role_server_id) {
            this.role_server_id = role_server_id;
        }

        public void setRole_server_name(String role_server_name) {
            this.role_server_name = role_server_name;
        }
    }

    /**
     * Like PaymentsChannel and Facebook, this part has a single field; if it is not set, the part
     * is sent as {}.
     */
    public static class Order extends Part {
        private String order_sn;

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }
    }

    /**
     * Every product value, amount and count included, is text and goes out exactly as set, with no
     * number formatting.
     */
    public static class GameProduct extends Part {
        private String out_trade_no;
        private String currency_amount;
        private String currency_code;
        private String product_id;
        private String product_name;
        private String product_count;
        private String request_url;

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public void setCurrency_amount(String currency_amount) {
            this.currency_amount = currency_amount;
        }

        public void setCurrency_code(String currency_code) {
            this.currency_code = currency_code;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public void setProduct_count(String product_count) {
            this.product_count = product_count;
        }

        public void setRequest_url(String request_url) {
            this.request_url = request_url;
        }
    }

    public static class PaymentsChannel extends Part {
        private String payments_channel_id;

        public void setPayments_channel_id(String payments_channel_id) {
            this.payments_channel_id = payments_channel_id;
        }
    }

    public static class ChannelProduct extends Part {
        private String channel_data;

        /**
         * Can be read back after it is set, unlike most part fields, which have setters only.
         */
        public String getChannel_data() {
            return channel_data;
        }

        public void setChannel_data(String channel_data) {
            this.channel_data = channel_data;
        }
    }

    /**
     * The account event sender fills this part with the stored event name and the data version
     * "1.0".
     */
    public static class AnalysisData extends Part {
        private String event;
        private String date_ver;

        public void setEvent(String event) {
            this.event = event;
        }

        public void setDate_ver(String date_ver) {
            this.date_ver = date_ver;
        }
    }

    /**
     * Three text fields, each left out of the JSON until it is set.
     */
    public static class Verify extends Part {
        private String api_action;
        private String code;
        private String way;

        public void setApi_action(String api_action) {
            this.api_action = api_action;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setWay(String way) {
            this.way = way;
        }
    }

    /**
     * This access_token is separate from the user part's access_token; each is sent inside its own
     * part object.
     */
    public static class Facebook extends Part {
        private String access_token;

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
    }
}
