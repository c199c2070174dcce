/*
 * Builds a Retrofit RequestApi for the account server, turns each SDK request into a signed JSON
 * or form body, and sends every response through enqueue, which reduces it to a success flag, the
 * server's message and the parsed JSON. The adapters accountCall, payCall, jsonCall and
 * facebookCall then map that flag to a pair of status codes and wrap the payload in the matching
 * result type. Account calls that log in also save the account through AccountManager. The cached
 * RequestApi and its base URL are shared static state, rebuilt whenever the debug switch or the
 * host property changes the address.
 */
package com.velvonex.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.UrlParamsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The SDK's server calls. Each posts the signed Model through RequestApi; the server answers
 * {"ret": 0 on success, "msg": text, "content": data}, and the caller hears back on the main
 * thread with the codes of Constants.StatusCode that it switches on.
 */
public class VelvonexHttpHelper {
    /**
     * The system property that points every server address the code names at another host, for
     * example "http://127.0.0.1:8123".
     */
    public static final String HOST_PROPERTY = "velvonex.host";
    /**
     * Content type of the JSON bodies sent here: the signed Model bodies and the Facebook activity
     * report.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Retrofit's callback executor. Posting to a Handler on the main looper makes every onResponse
     * and onFailure, and so every ApiCallBack in this class, run on the UI thread.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /**
     * The cached client and the base URL it was built for. They are read and written only inside
     * the synchronized getApi.
     */
    private static RequestApi api;
    private static String apiBaseUrl;

    /**
     * The given URL with its scheme and host replaced by the velvonex.host setting, where set.
     */
    public static String hosted(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        // An unset or empty property leaves every URL unchanged.
        if (host == null || host.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/]+", host.replaceAll("/+$", ""));
    }

    private static synchronized RequestApi getApi() {
        String baseUrl = hosted(Constants.DEBUG ? Constants.Url.ACCOUNT_BASE_URL_DEBUG : Constants.Url.ACCOUNT_BASE_URL);
        // The client is rebuilt on first use, or when the computed base URL differs from the
        // cached one, such as after Constants.DEBUG or the host property changes. Otherwise every
        // call reuses the same client.
        if (api == null || !baseUrl.equals(apiBaseUrl)) {
            api = new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(MAIN_THREAD).build().create(RequestApi.class);
            apiBaseUrl = baseUrl;
        }
        return api;
    }

    private static RequestBody body(Context context, Model model) {
        // Precondition: model.toString() must be the text of a JSON object. Otherwise parsing
        // throws on the caller's thread before any request is queued.
        JsonObject body = JsonParser.parseString(model.toString()).getAsJsonObject();
        // The sign is computed from the model, not from this body, and it replaces any "sign"
        // field the model already carried.
        body.addProperty("sign", UrlParamsUtil.getSign(context, model));
        return RequestBody.create(JSON, body.toString());
    }

    /**
     * Hears the server's answer, or a failure answer {"ret": 1, "msg": why} when the server could
     * not be reached or answered something else than JSON.
     */
    private interface Answer {
        /**
         * success is true only when the JSON's ret is 0. answer is never null. message is the
         * server's msg (empty when absent) or the failure's text.
         */
        void onAnswer(boolean success, String message, JSONObject answer);
    }

    private static void enqueue(Call<ResponseBody> call, final Answer answer) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject json;
                try {
                    // A non-2xx status or a missing body becomes an IOException so it takes the
                    // same failure path as a network error. For example, a 500 reaches the caller
                    // with the message "http 500".
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("http " + response.code());
                    }
                    // string() reads the whole body, so the body can be read only once.
                    json = new JSONObject(response.body().string());
                } catch (IOException | JSONException e) {
                    onFailure(call, e);
                    return;
                }
                // A missing ret falls back to 1 and so counts as failure.
                answer.onAnswer(json.optInt("ret", 1) == 0, json.optString("msg"), json);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("VelvonexHttpHelper request fail, " + t.getMessage());
                JSONObject json = new JSONObject();
                try {
                    // t.getMessage() may be null, in which case String.valueOf gives the text
                    // "null". The catch is there only because put declares the checked
                    // JSONException.
                    json.put("ret", 1).put("msg", String.valueOf(t.getMessage()));
                } catch (JSONException ignored) {
                }
                answer.onAnswer(false, String.valueOf(t.getMessage()), json);
            }
        });
    }

    /**
     * An account call: success gives the answered account with successCode, and a call that logs
     * in keeps that account as the current one and stores it as the last login.
     */
    private static void accountCall(final Context context, Call<ResponseBody> call, final int successCode,
            final int failCode, final boolean logsIn, final ApiCallBack<LoginResult> callBack) {
        enqueue(call, new Answer() {
            @Override
            public void onAnswer(boolean success, String message, JSONObject answer) {
                JSONObject content = answer.optJSONObject("content");
                // With no content object the callback still receives a non-null, empty Account.
                Account account = content == null ? new Account() : new Gson().fromJson(content.toString(), Account.class);
                // Only a successful call flagged logsIn saves the account. Its create time is
                // first overwritten with the local current time, replacing whatever the server
                // sent.
                if (success && logsIn) {
                    account.setCreateTime(new Date());
                    AccountManager.newInstance(context).saveAccount(account);
                }
                // Failures still deliver the parsed account and the server's message, so callers
                // can show msg.
                callBack.onFinished(success ? successCode : failCode, new LoginResult(account, message));
            }
        });
    }

    private static void payCall(Call<ResponseBody> call, final int successCode, final int failCode,
            final ApiCallBack<PayResult> callBack) {
        enqueue(call, new Answer() {
            @Override
            public void onAnswer(boolean success, String message, JSONObject answer) {
                JSONObject content = answer.optJSONObject("content");
                // On success the server's own "code" is used, and successCode is only the fallback
                // when the answer has none. On failure the server's code is ignored and failCode
                // is always used.
                int code = success ? answer.optInt("code", successCode) : failCode;
                // Missing content gives an empty JSONObject. confirmOrderInfo relies on this to
                // tell that no order came back.
                callBack.onFinished(code, new PayResult(content == null ? new JSONObject() : content, message));
            }
        });
    }

    private static void jsonCall(Call<ResponseBody> call, final ApiCallBack<JSONObject> callBack) {
        enqueue(call, new Answer() {
            @Override
            public void onAnswer(boolean success, String message, JSONObject answer) {
                // Unlike the other adapters, this passes the whole answer, ret and msg included,
                // with a plain 0 or 1 as the code.
                callBack.onFinished(success ? 0 : 1, answer);
            }
        });
    }

    public static void login(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        accountCall(context, getApi().login(body(context, model)),
                Constants.StatusCode.LOGIN_SUCCESS, Constants.StatusCode.LOGIN_FAIL, true, callBack);
    }

    public static void regist(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        accountCall(context, getApi().regist(body(context, model)),
                Constants.StatusCode.REGIST_SUCCESS, Constants.StatusCode.REGIST_FAIL, true, callBack);
    }

    /**
     * A guest login reports with the register codes, yet it saves the account as current just as
     * login does.
     */
    public static void guestLogin(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        accountCall(context, getApi().guestLogin(body(context, model)),
                Constants.StatusCode.REGIST_SUCCESS, Constants.StatusCode.REGIST_FAIL, true, callBack);
    }

    /**
     * logsIn is false here, so nothing is saved. Only the code and the message matter to the
     * caller.
     */
    public static void requestVerificationCode(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        accountCall(context, getApi().requestVerificationCode(body(context, model)),
                Constants.StatusCode.GET_VERIFICATION_CODE_SUCCESS, Constants.StatusCode.GET_VERIFICATION_CODE_FAIL, false, callBack);
    }

    /**
     * Binding reports with the login codes and, on success, replaces the saved current account.
     */
    public static void bindAccount(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        accountCall(context, getApi().bindAccount(body(context, model)),
                Constants.StatusCode.LOGIN_SUCCESS, Constants.StatusCode.LOGIN_FAIL, true, callBack);
    }

    public static void changePassword(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        accountCall(context, getApi().changePassword(body(context, model)),
                Constants.StatusCode.CHANGE_PASSWORD_SUCCESS, Constants.StatusCode.CHANGE_PASSWORD_FAIL, false, callBack);
    }

    public static void changePasswordV2(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        accountCall(context, getApi().changePasswordV2(body(context, model)),
                Constants.StatusCode.CHANGE_PASSWORD_SUCCESS, Constants.StatusCode.CHANGE_PASSWORD_FAIL, false, callBack);
    }

    /**
     * forgetPassword shares its codes with both changePassword calls, so callers cannot tell the
     * three apart by code alone.
     */
    public static void forgetPassword(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        accountCall(context, getApi().forgetPassword(body(context, model)),
                Constants.StatusCode.CHANGE_PASSWORD_SUCCESS, Constants.StatusCode.CHANGE_PASSWORD_FAIL, false, callBack);
    }

    public static void getUserCenterItem(Context context, Model model, ApiCallBack<JSONObject> callBack) {
        // The caller receives the full answer and reads content itself.
        jsonCall(getApi().getUserCenterItem(body(context, model)), callBack);
    }

    public static void isMaliciousRefunds(Context context, Model model, ApiCallBack<JSONObject> callBack) {
        jsonCall(getApi().isMaliciousRefunds(body(context, model)), callBack);
    }

    public static void sendStatistics(Context context, Model model) {
        // The outcome is only logged. No callback is made.
        enqueue(getApi().sendStatistics(body(context, model)), new Answer() {
            @Override
            public void onAnswer(boolean success, String message, JSONObject answer) {
                Log.d("sendStatistics " + (success ? "success" : "fail, " + message));
            }
        });
    }

    /**
     * The server's "code" tells native pay (210) from web pay (211).
     */
    public static void getDefaultPayType(Context context, Model model, ApiCallBack<PayResult> callBack) {
        // Example: {"ret":0,"code":211} yields 211, {"ret":0} with no code yields 210, and any
        // failure yields 212.
        payCall(getApi().getDefaultPayType(body(context, model)), 210, 212, callBack);
    }

    public static void getPayChannelProductId(Context context, Model model, ApiCallBack<PayResult> callBack) {
        payCall(getApi().getPayChannelProductId(body(context, model)), 208, 202, callBack);
    }

    public static void getOrderInfo(Context context, Model model, ApiCallBack<PayResult> callBack) {
        // getPayChannelProductId and getOrderInfo share 202 as their failure code, so only their
        // success codes differ.
        payCall(getApi().getOrderInfo(body(context, model)), 203, 202, callBack);
    }

    /**
     * With no answer from the server, the result carries the order that was sent, so that it can
     * be confirmed later.
     */
    public static void confirmOrderInfo(Context context, final Model model, final ApiCallBack<PayResult> callBack) {
        // Wraps the caller's callback so the order can be swapped in before the result is passed
        // on. The code is passed through unchanged.
        payCall(getApi().confirmOrderInfo(body(context, model)), 205, 206, new ApiCallBack<PayResult>() {
            @Override
            public void onFinished(int code, PayResult result) {
                JSONObject order = result.getPayInfo();
                try {
                    // An empty pay info is replaced by the sent model's JSON. payCall gives an
                    // empty pay info whenever content is missing, on success as well as on
                    // failure. If model.toString() is not JSON, the empty object is kept.
                    order = order.length() == 0 ? new JSONObject(model.toString()) : order;
                } catch (JSONException ignored) {
                }
                callBack.onFinished(code, new PayResult(order, result.getMessage()));
            }
        });
    }

    /**
     * The form of a Facebook activity call: the game, the role and the user, signed.
     */
    private static Map<String, String> facebookForm(Context context, RoleInfo roleInfo, String activityType) {
        // The fields go into a Bundle first because the sign helpers take a Bundle. The Bundle is
        // then copied into the form.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("jh_app_id", CoreConfig.getInstance(context).getAppId());
        bundle.putString("jh_channel", CoreConfig.getInstance(context).getVelvonexChannel());
        bundle.putString("role_id", roleInfo.getRoleId());
        bundle.putString("role_name", roleInfo.getRoleName());
        bundle.putString("server_id", roleInfo.getServerId());
        // Reads the current user's uid from AccountManager, so this belongs after a login.
        bundle.putString("user_id", AccountManager.newInstance(context).getUser().getUid());
        if (activityType != null) {
            bundle.putString("activity_type", activityType);
        }
        Map<String, String> form = form(bundle);
        // The choice of signing helper depends only on activityType: null selects the
        // activities-data sign, and any type selects the notify sign. The sign covers the bundle's
        // fields but not itself.
        form.put("sign", activityType == null ? UrlParamsUtil.getFacebookActivitiesSign(context, bundle)
                : UrlParamsUtil.getNotifyFacebookActivitySign(context, bundle));
        return form;
    }

    private static Map<String, String> form(android.os.Bundle bundle) {
        Map<String, String> form = new HashMap<>();
        for (String key : bundle.keySet()) {
            // Each value is sent as a String. A missing or non-string value becomes the text
            // "null".
            form.put(key, String.valueOf(bundle.getString(key)));
        }
        return form;
    }

    private static void facebookCall(Call<ResponseBody> call, final int successCode, final int failCode,
            final ApiCallBack<FacebookResult> callBack) {
        enqueue(call, new Answer() {
            @Override
            public void onAnswer(boolean success, String message, JSONObject answer) {
                JSONObject content = answer.optJSONObject("content");
                // Without a content object the whole answer is wrapped, so callers see ret and msg
                // instead of nothing.
                callBack.onFinished(success ? successCode : failCode, new FacebookResult(content == null ? answer : content));
            }
        });
    }

    /**
     * The like, share and invite activities of the role: 311 with their data, or 312.
     */
    public static void getFacebookActivitiesData(Context context, RoleInfo roleInfo, ApiCallBack<FacebookResult> callBack) {
        // Passing null means no activity_type is sent and the activities-data sign is used.
        facebookCall(getApi().getFacebookActivitiesData(facebookForm(context, roleInfo, null)),
                Constants.StatusCode.GET_FACEBOOK_ACTIVITIES_DATA_SUCCESS, Constants.StatusCode.GET_FACEBOOK_ACTIVITIES_DATA_FAIL, callBack);
    }

    /**
     * Tells the server the role did a Facebook activity (like, cancel_like, share, invite): 313 or
     * 314; a done activity is also reported to the data server.
     */
    public static void notifyFacebookActivity(final Context context, RoleInfo roleInfo, String type,
            final ApiCallBack<FacebookResult> callBack) {
        // The form is kept so that the same signed fields can be sent again to the report server.
        final Map<String, String> form = facebookForm(context, roleInfo, type);
        facebookCall(getApi().notifyFacebookActivity(form), Constants.StatusCode.NOTIFY_FACEBOOK_ACTIVITY_SUCCESS,
                Constants.StatusCode.NOTIFY_FACEBOOK_ACTIVITY_FAIL, new ApiCallBack<FacebookResult>() {
            @Override
            public void onFinished(int code, FacebookResult result) {
                // Only a success triggers the report, and the report is queued before the caller
                // hears back. The report's own outcome is only logged.
                if (code == Constants.StatusCode.NOTIFY_FACEBOOK_ACTIVITY_SUCCESS) {
                    notifyFacebookActivityReport(form);
                }
                callBack.onFinished(code, result);
            }
        });
    }

    private static void notifyFacebookActivityReport(Map<String, String> form) {
        String reportUrl = hosted(Constants.DEBUG ? Constants.Url.NOTIFY_FACEBOOK_ACTIVITY_REPORT_DEBUG
                : Constants.Url.NOTIFY_FACEBOOK_ACTIVITY_REPORT);
        RequestApi reportApi = new Retrofit.Builder().baseUrl(reportUrl.substring(0, reportUrl.indexOf('/', 8) + 1))
                .callbackExecutor(MAIN_THREAD).build().create(RequestApi.class);
        // The report body is the form itself as JSON, with its existing sign and no new one.
        enqueue(reportApi.notifyFacebookActivityReport(RequestBody.create(JSON, new JSONObject(form).toString())), new Answer() {
            @Override
            public void onAnswer(boolean success, String message, JSONObject answer) {
                Log.d("notifyFacebookActivityReport " + (success ? "success" : "fail, " + message));
            }
        });
    }

    /**
     * Tells the server who invited the player (from_open_id, to_open_id, user and role).
     */
    public static void sendFacebookInviteInfo(Context context, android.os.Bundle bundle) {
        Map<String, String> form = form(bundle);
        form.put("jh_app_id", CoreConfig.getInstance(context).getAppId());
        form.put("jh_channel", CoreConfig.getInstance(context).getVelvonexChannel());
        // The sign covers the bundle as passed. The app id and channel are added only to the form,
        // after the copy, and they override any bundle values under the same keys.
        form.put("sign", UrlParamsUtil.getFacebookInviteSign(context, bundle));
        // The outcome is only logged, as with sendStatistics.
        enqueue(getApi().sendFacebookInviteInfo(form), new Answer() {
            @Override
            public void onAnswer(boolean success, String message, JSONObject answer) {
                Log.d("sendFacebookInviteInfo " + (success ? "success" : "fail, " + message));
            }
        });
    }
}
