/*
 * Builds request signatures by joining named parameters into a query-style string, adding the pay
 * sign from CoreConfig, and passing the result to Cryptography.md5. getSign reads optional fields
 * from a Model. The other methods read fixed keys from a Bundle, and the invite method takes the
 * app id and channel from CoreConfig instead. Each method fixes its own field order, names and
 * separators, so changing any of them changes the signature.
 */
package com.velvonex.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.http.Model;

import java.net.URLEncoder;

import org.json.JSONArray;

public class UrlParamsUtil {

    /**
     * 按字段拼接请求参数并生成sign
     */
    public static String getSign(Context context, Model model) {
        // Fields are appended in a fixed alphabetical order, each as "&name=value" using toString.
        // Null fields are left out entirely, key included.
        StringBuilder builder = new StringBuilder();
        if (model.getAnalysis_data() != null)
            builder.append("&analysis_data=" + model.getAnalysis_data().toString());
        if (model.getChannel_platform() != null)
            builder.append("&channel_platform=" + model.getChannel_platform().toString());
        if (model.getChannel_product() != null)
            builder.append("&channel_product=" + model.getChannel_product().toString());
        // Clicks are wrapped in a JSONArray, so the signed text is their JSON array form rather
        // than their own toString.
        if (model.getClicks() != null)
            builder.append("&clicks=" + new JSONArray(model.getClicks()).toString());
        if (model.getCustom() != null)
            builder.append("&custom=" + model.getCustom().toString());
        if (model.getDevice() != null) builder.append("&device=" + model.getDevice().toString());
        if (model.getFacebook() != null)
            builder.append("&facebook=" + model.getFacebook().toString());
        if (model.getGame() != null) builder.append("&game=" + model.getGame().toString());
        if (model.getGame_product() != null)
            builder.append("&game_product=" + model.getGame_product().toString());
        if (model.getOrder() != null) builder.append("&order=" + model.getOrder().toString());
        if (model.getPayments_channel() != null)
            builder.append("&payments_channel=" + model.getPayments_channel().toString());
        if (model.getRole() != null) builder.append("&role=" + model.getRole().toString());
        if (model.getTime() != null) builder.append("&time=" + model.getTime().toString());
        if (model.getUser() != null) builder.append("&user=" + model.getUser().toString());
        if (model.getVerify() != null) builder.append("&verify=" + model.getVerify().toString());
        // The pay sign is always appended, so the builder is never empty and always starts with an
        // "&" that the next line drops.
        builder.append("&" + CoreConfig.getInstance(context).getPaySign());
        // For example, with only time set to 123 and a pay sign value P, "&time=123&P" becomes
        // "time=123&P".
        String signData = builder.toString().substring(1);
        String sign = Cryptography.md5(signData);
        Log.d("getSign = " + sign);
        return sign;
    }

    /**
     * 用于下单接口生成sign
     */
    public static String getOderSign(Context context, Bundle b) {
        // Each value is URL-encoded before joining, unlike in getSign. A missing Bundle key gives
        // null, and URLEncoder.encode then throws NullPointerException. The keys are joined in the
        // order order_data, jh_app_id, pay_sign, time.
        String signData = "order_data=" + URLEncoder.encode(b.getString("order_data"))
                + "&jh_app_id=" + URLEncoder.encode(b.getString("jh_app_id"))
                + "&pay_sign=" + URLEncoder.encode(
                CoreConfig.getInstance(context).getPaySign()) + "&time="
                + URLEncoder.encode(b.getString("time"));
        return Cryptography.md5(signData);
    }

    public static String getOneStoreSign(Context context, Bundle b) {
        // amount is read with getInt, so a missing key becomes 0. It is turned into decimal text
        // before encoding, so 500 becomes "500".
        String signData = "amount=" + URLEncoder.encode(b.getInt("amount") + "")
                + "&jh_app_id=" + URLEncoder.encode(b.getString("jh_app_id"))
                + "&order_sn=" + URLEncoder.encode(b.getString("order_sn"))
                + "&pay_sign=" + URLEncoder
                .encode(CoreConfig.getInstance(context).getPaySign());
        return Cryptography.md5(signData);
    }

    public static String getFacebookInviteSign(Context context, Bundle b) {
        // Values are appended without encoding, and a missing Bundle key appends the text "null".
        // The app id and channel come from CoreConfig, not the Bundle.
        StringBuilder builder = new StringBuilder();
        builder.append("from_open_id=");
        builder.append(b.getString("from_open_id"));
        builder.append("&jh_app_id=");
        builder.append(CoreConfig.getInstance(context).getAppId());
        builder.append("&jh_channel=");
        builder.append(CoreConfig.getInstance(context).getVelvonexChannel());
        builder.append("&role_id=");
        builder.append(b.getString("role_id"));
        builder.append("&role_name=");
        builder.append(b.getString("role_name"));
        builder.append("&server_id=");
        builder.append(b.getString("server_id"));
        builder.append("&to_open_id=");
        builder.append(b.getString("to_open_id"));
        builder.append("&user_id=");
        builder.append(b.getString("user_id"));
        // The pay sign follows the user_id value directly, with no separator or key name.
        builder.append(CoreConfig.getInstance(context).getPaySign());
        String sign = Cryptography.md5(builder.toString());
        Log.d("getFacebookInviteSign sign = " + sign);
        return sign;
    }

    public static String getFacebookActivitiesSign(Context context, Bundle b) {
        // Same layout as the invite signature, but the app id and channel are read from the Bundle
        // and there are no open id fields.
        StringBuilder builder = new StringBuilder();
        builder.append("jh_app_id=");
        builder.append(b.getString("jh_app_id"));
        builder.append("&jh_channel=");
        builder.append(b.getString("jh_channel"));
        builder.append("&role_id=");
        builder.append(b.getString("role_id"));
        builder.append("&role_name=");
        builder.append(b.getString("role_name"));
        builder.append("&server_id=");
        builder.append(b.getString("server_id"));
        builder.append("&user_id=");
        builder.append(b.getString("user_id"));
        builder.append(CoreConfig.getInstance(context).getPaySign());
        String sign = Cryptography.md5(builder.toString());
        Log.d("getFacebookActivitiesSign sign = " + sign);
        return sign;
    }

    public static String getNotifyFacebookActivitySign(Context context, Bundle b) {
        StringBuilder builder = new StringBuilder();
        // Same fields as getFacebookActivitiesSign, with activity_type added at the front.
        builder.append("activity_type=");
        builder.append(b.getString("activity_type"));
        builder.append("&jh_app_id=");
        builder.append(b.getString("jh_app_id"));
        builder.append("&jh_channel=");
        builder.append(b.getString("jh_channel"));
        builder.append("&role_id=");
        builder.append(b.getString("role_id"));
        builder.append("&role_name=");
        builder.append(b.getString("role_name"));
        builder.append("&server_id=");
        builder.append(b.getString("server_id"));
        builder.append("&user_id=");
        builder.append(b.getString("user_id"));
        builder.append(CoreConfig.getInstance(context).getPaySign());
        String sign = Cryptography.md5(builder.toString());
        Log.d("getNotifyFacebookActivitySign sign = " + sign);
        return sign;
    }
}
