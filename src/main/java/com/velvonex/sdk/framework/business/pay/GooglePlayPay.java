/*
 * Runs one Google Play in-app payment from product lookup to consumption by chaining callbacks
 * between the pay action, the billing helper and the result dialogs. pay fetches the channel
 * product id. A fresh billing helper is then set up, which leads either to resending a stored
 * unconfirmed order or to requesting a new order id, checking whether the product is already
 * owned, and launching the purchase flow. Purchases go to the server as URL-safe Base64 JSON, and
 * confirmApiCallback decides whether to store the order for later, report failure, or decode the
 * purchase and consume it. Fields set by earlier steps are read by later ones, so pay must run
 * first, and every outcome ends in a result dialog whose countdown reports a status code.
 */
package com.velvonex.sdk.framework.business.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvonex.googleiap.R;
import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.configuration.ActionClassConfiguration;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.pay.IPay;
import com.velvonex.sdk.iapi.pay.IPayAction;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.google.pay.IabException;
import com.velvonex.sdk.utils.google.pay.IabHelper;
import com.velvonex.sdk.utils.google.pay.IabResult;
import com.velvonex.sdk.utils.google.pay.Inventory;
import com.velvonex.sdk.utils.google.pay.Purchase;
import com.velvonex.sdk.widget.DialogHelper;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayPay implements IPay {

    /**
     * Request code passed to launchPurchaseFlow; getRequestCode and isHandleActivityResult expose
     * it so the host activity can forward the purchase result to onActivityResult.
     */
    public static final int REQUEST_CODE = 10000;

    private IPayAction mPayAction;
    private Context mContext;
    private ApiCallBack<PayResult> gameApiCallback;
    /**
     * Stored when a new order id arrives or before a stored order is resent; the consume step
     * reports it to observers, and the stored-order error path reuses it to request a new order.
     */
    private PayInfo mPayParams;
    private String mGoogleProductId = "";
    /**
     * Created anew by each initGooglePay and set to null by dispose, which runs only after a
     * successful consume; while it is null, onActivityResult drops results.
     */
    private IabHelper mHelper;
    /**
     * Optional; when set, MyCountdownListener also posts each final status code to it.
     */
    private Handler handler;

    @Override
    public void setUIHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void pay(final Context context, final PayInfo payInfo, ApiCallBack<PayResult> payCallBack) {
        // The context must be an Activity, since buyIntent casts it to start the purchase flow; it
        // is also used for dialogs and strings.
        this.mContext = context;
        this.gameApiCallback = payCallBack;
        // The pay action is looked up on every call and kept for all later callbacks in this flow.
        mPayAction = ActionClassConfiguration.newInstance().getPayAction();
        Model reqParams = mPayAction.createOrderParams(payInfo);

        mPayAction.getPayChannelProductId(context, reqParams, new ApiCallBack<PayResult>() {
            @Override
            public void onFinished(int responseCode, PayResult payResult) {
                // Only 208 carries the channel product id. queryInventor and buyIntent both read
                // it from mGoogleProductId. Any other code, or a 208 without it, ends the flow with
                // a 202 failure dialog.
                if (responseCode == 208) {
                    try {
                        JSONObject resultInfo = payResult.getPayInfo();
                        mGoogleProductId = resultInfo.getString("channel_product_id");
                        initGooglePay(payInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PayResult result = new PayResult(new JSONObject(), payResult.getMessage());
                        DialogHelper.showPayResultDialog(mContext, 202, payResult.getMessage(), new MyCountdownListener(202, result));
                    }
                } else {
                    JSONObject payInfo = new JSONObject();
                    PayResult result = new PayResult(payInfo, payResult.getMessage());
                    /** 取货失败 **/
                    DialogHelper.CountdownListener countdownListener = new MyCountdownListener(202, result);
                    DialogHelper.showPayResultDialog(mContext, 202, payResult.getMessage(), countdownListener);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper != null) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void initGooglePay(final PayInfo payInfo) {
        mHelper = new IabHelper(mContext);
        mHelper.enableDebugLogging(true);

        // Setup is asynchronous, and the flow moves on to stored or new orders only after it
        // succeeds, because queryInventory and launchPurchaseFlow need a ready helper.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    Log.e("GooglePlayPay initGooglePay onIabSetupFinished success");
                    checkOmitOrder(payInfo);
                } else {
                    Log.e("GooglePlayPay initGooglePay onIabSetupFinished error，" + result.getMessage());
                    // Any progress dialog is hidden before the failure is shown; the helper's own
                    // message is kept in the result passed to the game.
                    DialogHelper.hideProgressDialog();
                    String message = mContext.getString(R.string.velvonex_pay_fail);
                    JSONObject jsonObject = new JSONObject();
                    PayResult payResult = new PayResult(jsonObject, result.getMessage());
                    DialogHelper.CountdownListener countdownListener = new MyCountdownListener(202, payResult);
                    DialogHelper.showPayResultDialog(mContext, 202, message, countdownListener);
                }
            }
        });
    }

    private void checkOmitOrder(PayInfo payParams) {
        // mPayParams is saved before the resend so that the error path in confirmOmitOrder can
        // fall back to getOrderId with the same pay info.
        if (mPayAction.hasOmitOrder(payParams.getPlatform())) {
            this.mPayParams = payParams;
            confirmOmitOrder(mPayAction.getOmitOrder(getPlatformCode()));
        } else {
            getOrderId(payParams);
        }
    }

    private void confirmOmitOrder(String omitOrder) {
        Log.d("GooglePlayPay confirmOmitOrder for omitOrder:" + omitOrder);
        try {
            DialogHelper.showProgressDialog(mContext, R.string.velvonex_remedy_order_process);
            // A stored order that fails to parse or send is cleared under this platform code, so
            // it is not retried, and this payment goes on with a new order.
            Model model = new GsonBuilder().disableHtmlEscaping().create().fromJson(omitOrder, Model.class);
            mPayAction.confirmOrderInfo(model, confirmApiCallback);
        } catch (Exception e) {
            DialogHelper.hideProgressDialog();
            mPayAction.clearOmitOrder(getPlatformCode());
            getOrderId(mPayParams);
        }
    }

    /**
     * Does the same as the owned-product path in queryInventor, except that it first shows the
     * confirm progress text.
     */
    private void confirmOrder(Model model) {
        Log.d("GooglePlayPay confirmOrder, the params is " + model.toString());
        DialogHelper.showProgressDialog(mContext, R.string.velvonex_confirm_order_process);
        mPayAction.confirmOrderInfo(model, confirmApiCallback);
    }

    private void getOrderId(final PayInfo payInfo) {
        // This progress dialog stays up through the inventory check and purchase launch until a
        // later callback hides it.
        DialogHelper.showProgressDialog(mContext, R.string.velvonex_get_order_info_process);
        Model reqParams = mPayAction.createOrderParams(payInfo);

        mPayAction.getOrderInfo(reqParams, new ApiCallBack<PayResult>() {
            @Override
            public void onFinished(int responseCode, PayResult payResult) {
                // 203 carries order.order_sn, which becomes the SDK order id on payInfo before the
                // inventory check; 202 shows a failure dialog; other codes pass through the switch
                // with no action.
                switch (responseCode) {
                    case 203:
                        try {
                            JSONObject resultInfo = payResult.getPayInfo();
                            JSONObject orderInfo = resultInfo.getJSONObject("order");
                            String orderId = orderInfo.getString("order_sn");

                            payInfo.setVelvonexOrderId(orderId);
                            mPayParams = payInfo;

                            queryInventor(payInfo);
                        } catch (JSONException e) {
                            // 获取订单号失败
                            DialogHelper.hideProgressDialog();
                            DialogHelper.CountdownListener countdownListener = new MyCountdownListener(responseCode, payResult);
                            DialogHelper.showPayResultDialog(mContext, responseCode, payResult.getMessage(), countdownListener);
                        }
                        break;
                    case 202:
                        DialogHelper.hideProgressDialog();
                        DialogHelper.CountdownListener countdownListener = new MyCountdownListener(responseCode, payResult);
                        DialogHelper.showPayResultDialog(mContext, responseCode, payResult.getMessage(), countdownListener);
                }
            }
        });

    }

        private void queryInventor(PayInfo payInfo) {
        /** 获取库存 **/
        String googlePid = mGoogleProductId;
        try {
            // Queries with details for this single product id; an earlier purchase of it that was
            // never consumed shows up here.
            Inventory inventory = mHelper.queryInventory(true, Arrays.asList(googlePid));
            if (inventory != null && inventory.hasPurchase(googlePid)) {
                Log.d("GooglePlayPay queryInventor hasPurchase");
                /** 已经购买 **/
                Model model = mPayAction.createOrderParams(payInfo);
                // An owned product is not bought again. Its purchase is encoded into channel_data
                // and confirmed with the server directly, which can lead to the 205 consume step.
                model.getChannel_product().setChannel_data(encodeGooglePurchase(inventory.getPurchase(googlePid)));
                mPayAction.confirmOrderInfo(model, confirmApiCallback);
            } else {
                buyIntent((Activity) mContext, payInfo);
            }
        } catch (IabException e) {
            e.printStackTrace();
            Log.e("GooglePlayPay queryInventor error, " + e.getResult());
            // A failed query is treated as nothing owned, so the user is sent to buy.
            buyIntent((Activity) mContext, payInfo);
        }
    }

    /**
     * 购买商品
     */
    public void buyIntent(final Activity activity, final PayInfo payInfo) {
        String googleId = mGoogleProductId;
        // The order id's bytes are Base64-encoded with the billing package's own encoder and
        // passed as the last argument of launchPurchaseFlow.
        String sdkOrderId = com.velvonex.sdk.utils.google.pay.Base64.encode(payInfo.getOrderId().getBytes());
        mHelper.launchPurchaseFlow(activity, googleId, REQUEST_CODE,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        Log.d("GooglePlayPay buyIntent onIabPurchaseFinished, result.isSuccess = "
                                + result.isSuccess());
                        Log.d("response = " + result.getMessage());
                        // On success the purchase goes to confirmOrder; the progress dialog shown
                        // there is hidden later by the confirm or consume callback.
                        if (result.isSuccess()) {
                            Model model = mPayAction.createOrderParams(payInfo);
                            model.getChannel_product().setChannel_data(encodeGooglePurchase(info));
                            confirmOrder(model);
                        } else {
                            DialogHelper.hideProgressDialog();
                            String message;
                            // The status defaults to 202 and becomes 201 only for the cancel
                            // response, so the game can tell a cancel from a failure.
                            int code = 202;
                            // -1005: user cancelled the purchase
                            if (result.getResponse() == -1005) {
                                message = mContext.getString(R.string.velvonex_pay_cancel);
                                code = 201;
                            } else {
                                message = mContext.getString(R.string.velvonex_pay_fail);
                            }
                            JSONObject jsonObject = new JSONObject();
                            PayResult payResult = new PayResult(jsonObject, result.getMessage());
                            DialogHelper.CountdownListener countdownListener = new MyCountdownListener(code, payResult);
                            DialogHelper.showPayResultDialog(mContext, code, message, countdownListener);
                        }
                    }
                }, sdkOrderId);
    }

    private ApiCallBack<PayResult> confirmApiCallback = new ApiCallBack<PayResult>() {
        @Override
        public void onFinished(int responseCode, PayResult payResult) {
            // Codes other than 206, 202 and 205 are ignored here.
            switch (responseCode) {
                // 206 has no break. It stores the returned pay info under the platform code as an
                // order to resend on the next payment, then runs the 202 branch, so the dialog
                // shows code 206.
                case 206:
                    mPayAction.saveOmitOrder(getPlatformCode(), payResult.getPayInfo().toString());
                case 202:
                    DialogHelper.hideProgressDialog();
                    DialogHelper.CountdownListener countdownListener = new MyCountdownListener(responseCode, payResult);
                    DialogHelper.showPayResultDialog(mContext, responseCode, payResult.getMessage(), countdownListener);
                    break;
                case 205:
                    // 补单
                    Model model = new Gson().fromJson(payResult.getPayInfo().toString(), Model.class);
                    String channelData = new String(Base64.decode(model.getChannel_product().getChannel_data().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                    Purchase purchase = new Gson().fromJson(channelData, com.velvonex.sdk.utils.google.pay.Purchase.class);
                    consumeInventor(purchase);
            }
        }
    };

    /**
     * Serializes with HTML escaping off so characters such as '<' or '=' stay literal, then
     * Base64-encodes using '-' and '_' in place of '+' and '/' and with no line breaks, so the
     * result fits a single string field.
     */
    private String encodeGooglePurchase(Purchase info) {
        return Base64.encodeToString(new GsonBuilder().disableHtmlEscaping().create().toJson(info).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * 消耗商品
     */
    private void consumeInventor(com.velvonex.sdk.utils.google.pay.Purchase purchase) {
        mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                Log.d("GooglePlayPay consumeInventor onConsumeFinished, result = " + result.isSuccess());
                DialogHelper.hideProgressDialog();
                if (result.isSuccess()) {
                    // After consumption, any stored order for this platform is cleared so it is
                    // not resent; success 200 is then shown, observers are notified with
                    // mPayParams, and the helper is released.
                    if (mPayAction.hasOmitOrder(getPlatformCode())) {
                        mPayAction.clearOmitOrder(getPlatformCode());
                    }
                    JSONObject jsonObject = new JSONObject();
                    PayResult payResult = new PayResult(jsonObject, "");
                    /** 支付成功 **/
                    DialogHelper.CountdownListener countdownListener = new MyCountdownListener(200, payResult);
                    DialogHelper.showPayResultDialog(mContext, 200, "", countdownListener);
                    mPayAction.notifyObserverPaySuccess(mPayParams);
                    dispose();
                } else {
                    /** 后置处理失败 **/
                    JSONObject jsonObject = new JSONObject();
                    PayResult payResult = new PayResult(jsonObject, result.getMessage());
                    DialogHelper.CountdownListener countdownListener = new MyCountdownListener(202, payResult);
                    // A stored order, if any, is not cleared here, so the next payment resends it
                    // through confirmOmitOrder.
                    DialogHelper.showPayResultDialog(mContext, 202, result.getMessage(), countdownListener);
                }
            }
        });
    }

    private void dispose() {
        // The null check makes repeated calls harmless, and clearing the field turns later
        // onActivityResult calls into no-ops.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    @Override
    public int getPlatformCode() {
        // Key under which the pay action saves, reads and clears the stored order.
        return 8;
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    public boolean isHandleActivityResult(int requestCode) {
        // Lets the host route results to onActivityResult only for this request code.
        return requestCode == REQUEST_CODE;
    }

    /**
     * Bridges a result dialog to the game: it is built with one outcome's status code and result
     * and fires when the dialog's countdown ends.
     */
    private class MyCountdownListener implements DialogHelper.CountdownListener {
        private int statusCode;
        private PayResult mPayResult;

        public MyCountdownListener(int statusCode, PayResult payResult) {
            this.statusCode = statusCode;
            this.mPayResult = payResult;
        }

        @Override
        public void onFinished() {
            // gameApiCallback is set in pay, so a listener only works once pay has run; the
            // handler gets a new Message with only arg1 set, to the status code.
            gameApiCallback.onFinished(statusCode, mPayResult);
            if (handler != null) {
                Message message = new Message();
                message.arg1 = statusCode;
                handler.sendMessage(message);
            }
        }
    }

}
