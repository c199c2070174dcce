/*
 * Runs in-game payment. invokePayUI asks the server for the default pay type, then either opens a
 * web pay screen or hands the order to a native IPay built by the pay factory. The current IPay is
 * shared state: initIPay replaces it, startPay needs it set first, and Activity results go to it
 * once it exists. The class also stores omit orders per pay type through PayManager, builds the
 * order request model from a PayInfo, and tells observers about a successful payment.
 */
package com.velvonex.sdk.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.configuration.PayConfiguration;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.pay.IPay;
import com.velvonex.sdk.iapi.pay.IPayAction;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.logic.PayFactory;
import com.velvonex.sdk.logic.PayManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.ui.pay.PayActivity;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.UIUtil;

import java.util.HashMap;

public class PayAction implements IPayAction {

    /**
     * Used for the web pay screen. It is also the fallback code isHandleActivityResult accepts
     * before any IPay exists.
     */
    public static final int PAY_REQUEST_CODE = 1001;

    private static PayAction instance;


    private Context mGameContext;

    /**
     * Null until the first initIPay and replaced by each later call.
     */
    private IPay iPay;


    /**
     * The last callback given to invokePayUI, kept so other pay code can fetch it through
     * getGamePayCallback.
     */
    private ApiCallBack<PayResult> gamePayCallback;


    public static IPayAction getInstance() {
        if (instance == null) {
            instance = new PayAction();
        }
        return instance;
    }




    @Override
    public void setGameContext(Context context)
    {
        // Only the first context is kept, and the pay configuration is initialised once.
        if (mGameContext != null) return;
        mGameContext = context;


        PayConfiguration.getInstance().init(mGameContext);
    }

    @Override
    public Context getGameContext() {
        return mGameContext;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the IPay only when it claims the code. Without an IPay they are dropped
        // here.
        if (iPay != null && iPay.isHandleActivityResult(requestCode)) {
            iPay.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isHandleActivityResult(int requestCode) {
        // Once an IPay exists, it alone decides, so 1001 is accepted only if that IPay accepts it.
        if (iPay != null) {
            return iPay.isHandleActivityResult(requestCode);
        } else {
            return requestCode == PAY_REQUEST_CODE;
        }
    }


    /**
     * Time in milliseconds of the last accepted invokePayUI call. Starting at 0 lets the first
     * call through.
     */
    private long clickLockTime = 0;

    @Override
    public void invokePayUI(final PayInfo payInfo, final ApiCallBack<PayResult> payCallback)
    {
        Log.d("clickLockTime = " + clickLockTime);
        Log.d("PayAction invokePayUI " + (System.currentTimeMillis() - clickLockTime));

        // Calls within 5000 ms of the last accepted one return without calling back. For example,
        // if a call is accepted at 10000, one at 13000 is dropped and one at 15000 is accepted and
        // resets the lock. The lock is set before the server request, so it holds even when that
        // request fails.
        if ((System.currentTimeMillis() - clickLockTime) < 5000) {
            Log.d("twice click last than 5 second");
            return;
        } else {
            clickLockTime = System.currentTimeMillis();
        }

        gamePayCallback = payCallback;
        // Non-cancelable spinner over the game Activity until the pay-type reply arrives. The
        // reply handler dismisses it before taking any branch.
        final ProgressDialog dialog = new ProgressDialog(mGameContext);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage("loading...");
        dialog.show();

        Model model = new Model(mGameContext);
        // The request carries the stored user's uid and session id, so a logged-in user is needed.
        model.getUser().setUser_id(AccountManager.newInstance(mGameContext).getUser().getUid());
        model.getUser().setAccess_token(AccountManager.newInstance(mGameContext).getUser().getSessionId());
        VelvonexHttpHelper.getDefaultPayType(mGameContext, model, new ApiCallBack<PayResult>()
        {
            @Override
            public void onFinished(int resultCode, PayResult payResult)
            {

                dialog.dismiss();

                // START_WEB_PAY means web pay. An absent "web_pay_url" comes through optString as
                // an empty string.
                if (resultCode == Constants.StatusCode.START_WEB_PAY) {
                    Intent intent = new Intent();
                    intent.setClass(mGameContext, PayActivity.class);

                    intent.putExtra("action_params", payInfo);
                    // The web screen gets the game's PayInfo under action_params and reports back
                    // with code 1001.
                    intent.putExtra("web_pay_url", payResult.getPayInfo().optString("web_pay_url"));

                    ((Activity) mGameContext).startActivityForResult(intent, PAY_REQUEST_CODE);
                    ((Activity) mGameContext).overridePendingTransition(0, 0);

                } else if (resultCode == Constants.StatusCode.START_NATIVE_PAY) {
                    // START_NATIVE_PAY means native pay. The platform code returned by the new IPay
                    // is written into payInfo before paying, because createOrderParams sends it as
                    // the channel id.
                    int platform = initIPay(-999, null);
                    payInfo.setPlatform(platform);
                    startPay(mGameContext, payInfo, payCallback);
                } else {    //failed
                    // The server message is toasted, and the game receives PAY_FAIL with the
                    // server's result.
                    UIUtil.showShortToast(mGameContext, payResult.getMessage());
                    payCallback.onFinished(Constants.StatusCode.PAY_FAIL, payResult);
                }
            }
        });
    }


    @Override
    public void getOrderInfo(Model model, ApiCallBack<PayResult> callback) {
        VelvonexHttpHelper.getOrderInfo(mGameContext, model, callback);
    }



    @Override
    public int initIPay(int platform, Handler handler) {
        // The factory chooses the implementation from the code. The returned code comes from the
        // new IPay, so it can differ from the argument.
        iPay = PayFactory.getIpayInstance(platform);

        // invokePayUI passes null here.
        iPay.setUIHandler(handler);

        return iPay.getPlatformCode();
    }


    @Override
    public void startPay(Context context, PayInfo payInfo,
                         ApiCallBack<PayResult> callBack)
    {
        // Uses whichever IPay the most recent initIPay installed.
        iPay.pay(context, payInfo, callBack);
    }

    @Override
    public boolean hasOmitOrder(int payType) {
        // An empty string from PayManager means no omit order is stored for that pay type.
        String omitOrder = PayManager.newInstance(mGameContext).getStoredOmitOrder(payType);
        Log.d("PayAction hasOmitOrder = " + !"".equals(omitOrder));
        return !"".equals(omitOrder);
    }

    @Override
    public String getOmitOrder(int payType) {
        return PayManager.newInstance(mGameContext).getStoredOmitOrder(payType);
    }

    @Override
    public void clearOmitOrder(int payType) {
        PayManager.newInstance(mGameContext).clearStoredOmitOrder(payType);
    }

    @Override
    public void saveOmitOrder(int payType, String goodsOrder) {
        PayManager.newInstance(mGameContext).saveOmitOrder(payType, goodsOrder);
    }

    @Override
    public void confirmOrderInfo(Model model, ApiCallBack<PayResult> callBack) {
        VelvonexHttpHelper.confirmOrderInfo(mGameContext, model, callBack);
    }


    @Override
    public ApiCallBack<PayResult> getGamePayCallback() {
        return gamePayCallback;
    }

    @Override
    public Model createOrderParams(PayInfo payInfo) {

        // Copies PayInfo into the request sections: the user from the stored session, the platform
        // as a decimal string channel id (platform 3 becomes "3"), the product and amount fields,
        // the Velvonex order id as order_sn, and the role. getRoleInfo() must not be null.
        Model model = new Model(mGameContext);
        model.getUser().setUser_id(AccountManager.newInstance(mGameContext).getUser().getUid());
        model.getUser().setAccess_token(AccountManager.newInstance(mGameContext).getUser().getSessionId());
        model.getPayments_channel().setPayments_channel_id(payInfo.getPlatform() + "");
        model.getGame_product().setOut_trade_no(payInfo.getOrderId());
        model.getGame_product().setCurrency_amount(payInfo.getAmount());
        model.getGame_product().setCurrency_code(payInfo.getCurrencyCode());
        model.getGame_product().setProduct_id(payInfo.getVelvonexProductId());
        model.getGame_product().setProduct_name(payInfo.getProductName());
        model.getGame_product().setProduct_count(payInfo.getCount());
        model.getGame_product().setRequest_url(payInfo.getNotifyUrl());
        model.getOrder().setOrder_sn(payInfo.getVelvonexOrderId());
        model.getRole().setRole_name(payInfo.getRoleInfo().getRoleName());
        model.getRole().setRole_level(payInfo.getRoleInfo().getRoleLevel());
        model.getRole().setRole_server_id(payInfo.getRoleInfo().getServerId());
        model.getRole().setRole_id(payInfo.getRoleInfo().getRoleId());
        model.getPayments_channel().setPayments_channel_id(payInfo.getPlatform() + "");

        return model;
    }


    @Override
    public void getPayChannelProductId(Context context, Model model, ApiCallBack<PayResult> callBack) {
        VelvonexHttpHelper.getPayChannelProductId(context, model, callBack);
    }


    @Override
    public void notifyObserverPaySuccess(PayInfo payInfo) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("context", mGameContext);
        //默认事件通知
        paramsMap.put("amount", payInfo.getAmount());
        paramsMap.put("product_name", payInfo.getProductName());
        // Sends getProductId, whereas createOrderParams sends getVelvonexProductId as the product
        // id.
        paramsMap.put("product_id", payInfo.getProductId());
        paramsMap.put("currency_code", payInfo.getCurrencyCode());
        paramsMap.put("exchange_rate", payInfo.getRate());


        EventMessage eventMessage = new EventMessage();
        // ON_PAY_SUCCESS marks a successful payment. Observers read the context and the purchase
        // fields from the map.
        eventMessage.what = Constants.EventCode.ON_PAY_SUCCESS;
        eventMessage.obj = paramsMap;
        // Sent through ObserverManager, not the EventObservable used for account events.
        ObserverManager.getInstance().notifyObservers(eventMessage);
    }


    @Override
    public int getActionRequestCode() {
        // 1001, the same code used to start the web pay screen.
        return PAY_REQUEST_CODE;
    }
}
