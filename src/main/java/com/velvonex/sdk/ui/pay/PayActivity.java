/*
 * Hosts a web payment page in WebViewBase and serves as the page's bridge through
 * WebViewCallInterface. The page reads device, user, game, product, role and signature data as
 * strings built from Model, and it calls back to start a native payment, report the result or ask
 * to exit. The PayInfo from the launch intent is shared by every bridge method. pay() overwrites
 * its platform, and getGameProduct() later reports that value. Exit paths (close button, back key,
 * page request) go through a quit dialog. Finishing happens after a result dialog, after a
 * quit-dialog choice, or on any message to finishHandler.
 */
package com.velvonex.sdk.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.velvonex.sdk.action.PayAction;
import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.event.PayEvent;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.common.IPageLoader;
import com.velvonex.sdk.iapi.common.WebViewCallInterface;
import com.velvonex.sdk.iapi.pay.IPayAction;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.UIUtil;
import com.velvonex.sdk.utils.UrlParamsUtil;
import com.velvonex.sdk.widget.DialogHelper;
import com.velvonex.sdk.widget.WebViewBase;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements WebViewCallInterface, IPageLoader, View.OnClickListener {
    private WebViewBase mWebViewBase;
    private RelativeLayout mErrorLayout;
    private PayInfo mPayInfo;
    private Context mContext;
    private IPayAction mPayAction;
    private String webUrl;
    private ImageView mClose;
    /**
     * Time of the last accepted pay request, in epoch milliseconds. It starts at 0, so the first
     * request always passes the five-second check.
     */
    private long clickLockTime = 0;
    private MHandler finishHandler = new MHandler(this);

    /**
     * Holds the activity weakly so a pending message does not keep it reachable. Any message,
     * whatever its content, finishes the activity if it still exists.
     */
    private static class MHandler extends Handler {
        WeakReference<PayActivity> payActivityWeakReference;

        public MHandler(PayActivity payActivity) {
            payActivityWeakReference = new WeakReference<>(payActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            PayActivity payActivity = payActivityWeakReference.get();
            if (payActivity != null) {
                payActivity.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_web_pay);
        initVariable();
        initListener();
        initView();
    }

    @Override
    public void initVariable() {
        mContext = this;
        mWebViewBase = (WebViewBase) findViewById(R.id.web_view);
        mWebViewBase.setWebViewCallInterface(this);
        mWebViewBase.setIPageLoader(this);
        mErrorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        mClose = (ImageView) findViewById(R.id.close);
        // The pay URL and PayInfo must both be in the launch intent, because initView loads webUrl
        // and most bridge methods read mPayInfo.
        mPayInfo = (PayInfo) getIntent().getSerializableExtra("action_params");
        webUrl = getIntent().getStringExtra("web_pay_url");
        mPayAction = PayAction.getInstance();
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mWebViewBase.loadUrl(webUrl);
    }

    @Override
    public void pay(final int platform, final String ext) {
        Log.d("clickLockTime = " + clickLockTime);
        Log.d("PayActivity pay " + (System.currentTimeMillis() - clickLockTime));
        // ignore repeated pay requests within 5 seconds
        if (System.currentTimeMillis() - clickLockTime < 5 * 1000) {
            Log.d("twice click last than 5 second");
            return;
        } else {
            clickLockTime = System.currentTimeMillis();
        }
        // runOnUiThread runs the work on the main thread, and runs it at once if already there.
        // initIPay receives finishHandler so the payment flow can close this screen by sending it
        // a message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int result = mPayAction.initIPay(platform, finishHandler);
                // The value returned by initIPay replaces the PayInfo platform, which is what
                // getGameProduct later sends as payments_channel_id.
                mPayInfo.setPlatform(result);
                mPayAction.startPay(mContext, mPayInfo, mPayAction.getGamePayCallback());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            showPayQuitDialog();
        } else if (id == R.id.error_layout) {
            mWebViewBase.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.INVISIBLE);
            mWebViewBase.loadUrl(webUrl);
        }
    }

    /**
     * Builds a centred, cancelable quit dialog. The confirm button only dismisses it and keeps the
     * payment page open. The cancel button reports PAY_CANCEL to the game callback with an empty
     * PayResult, then closes this screen.
     */
    private void showPayQuitDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.velvonex_dialog_pay_quit_style);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.velvonex_dialog_pay_quit, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        Button confirm = (Button) contentView.findViewById(R.id.velvonex_confirm);
        Button cancel = (Button) contentView.findViewById(R.id.velvonex_cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayAction.getGamePayCallback().onFinished(Constants.StatusCode.PAY_CANCEL,
                        new PayResult(new JSONObject(), ""));
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void notifyPayResult(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("notifyPayResult, call from js, the params is " + result);
                try {
                    // Posted before parsing, so it is sent even when the JSON turns out to be
                    // invalid.
                    EventObservable.getInstance().notifyObservers(new EventMessage(-1, mContext));
                    JSONObject jsonObject = new JSONObject(result);
                    final int statusCode = jsonObject.getInt("status_code");
                    final String msg = jsonObject.getString("msg");
                    int payResultCode;
                    if (statusCode == 1) {
                        mPayAction.notifyObserverPaySuccess(mPayInfo);
                        payResultCode = 200;
                    } else {
                        payResultCode = 202;
                    }
                    String payResultMsg = jsonObject.getString("msg");
                    final int finalStatusCode = payResultCode;
                    DialogHelper.showPayResultDialog(mContext, payResultCode, payResultMsg, new DialogHelper.CountdownListener() {
                        @Override
                        public void onFinished() {
                            mPayAction.getGamePayCallback().onFinished(finalStatusCode,
                                    new PayResult(new JSONObject(), msg));
                            finish();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getDevice() {
        Model model = new Model(this);
        return model.getDevice().toString();
    }

    @Override
    public String getUser_2() {
        Model model = new Model(this);
        Model.User user = model.getUser();
        user.setUser_id(AccountManager.newInstance(this).getUser().getUid());
        user.setAccess_token(AccountManager.newInstance(this).getUser().getSessionId());
        return model.getUser().toString();
    }

    @Override
    public String getTime() {
        Model model = new Model(this);
        return model.getTime().toString();
    }

    @Override
    public String getSign(String parameter) {
        // The page passes its parameters as JSON. Gson maps them onto a Model, and UrlParamsUtil
        // signs that Model.
        Model model = new Gson().fromJson(parameter, Model.class);
        String sign = UrlParamsUtil.getSign(this, model);
        Log.d("getSign = " + sign);
        return sign;
    }

    @Override
    public String getGame() {
        Model model = new Model(this);
        return model.getGame().toString();
    }

    @Override
    public String getGameProduct() {
        Model model = new Model(this);
        model.getPayments_channel().setPayments_channel_id("" + mPayInfo.getPlatform());
        model.getGame_product().setOut_trade_no(mPayInfo.getOrderId());
        model.getGame_product().setCurrency_amount(mPayInfo.getAmount());
        model.getGame_product().setCurrency_code(mPayInfo.getCurrencyCode());
        model.getGame_product().setProduct_id(mPayInfo.getVelvonexProductId());
        model.getGame_product().setProduct_name(mPayInfo.getProductName());
        model.getGame_product().setProduct_count(mPayInfo.getCount());
        model.getGame_product().setRequest_url(mPayInfo.getNotifyUrl());
        return model.getGame_product().toString();
    }

    @Override
    public String getRole() {
        Model model = new Model(this);
        model.getRole().setRole_name(mPayInfo.getRoleInfo().getRoleName());
        model.getRole().setRole_level(mPayInfo.getRoleInfo().getRoleLevel());
        model.getRole().setRole_server_id(mPayInfo.getRoleInfo().getServerId());
        model.getRole().setRole_server_name(mPayInfo.getRoleInfo().getServerName());
        model.getRole().setRole_id(mPayInfo.getRoleInfo().getRoleId());
        return model.getRole().toString();
    }

    @Override
    public void callExit() {
        showPayQuitDialog();
    }

    @Override
    public String getChannelPlatform() {
        Model model = new Model(this);
        return model.getChannel_platform().toString();
    }

    @Override
    public void showToast(String msg) {
        UIUtil.showLongToast(mContext, msg);
    }

    @Override
    public void onEvent(String eventName, String params) {
        // Translates the page's event name through PayEvent.map into an event code, and posts it
        // with this activity as context.
        EventObservable.getInstance().notifyObservers(new EventMessage(PayEvent.map.get(eventName).intValue(), this));
    }

    @Override
    public void changePassword(String params) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        hideMyDialog();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showMyDialog(R.string.velvonex_load_web_process);
    }

    @Override
    public void onPageError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Loading about:blank clears the failed content. A tap on the error layout then shows the
        // web view again and reloads webUrl.
        mWebViewBase.loadUrl("about:blank");
        mErrorLayout.setVisibility(View.VISIBLE);
        mWebViewBase.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(getClass().getSimpleName() + " handle activity result, resultCode = " + resultCode);
        // Forwards only results whose request code the pay action claims, and does not call super.
        if (mPayAction.isHandleActivityResult(requestCode)) {
            Log.d(getClass().getSimpleName() + " payAction " + mPayAction + " handle activity result");
            mPayAction.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        showPayQuitDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after goBack keeps the back key inside the page history. Otherwise the
        // default handling applies, which for the back key reaches onBackPressed and its quit
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebViewBase.canGoBack()) {
            Log.e("mWebViewBase.goBack........");
            mWebViewBase.goBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the web view with the activity, so the page stops loading and calling the
        // bridge.
        mWebViewBase.destroy();
    }
}
