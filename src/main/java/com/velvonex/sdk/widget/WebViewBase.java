/*
 * Turns on JavaScript and DOM storage, registers a Bridge under JS_OBJECT and routes WebViewClient
 * page events to the IPageLoader when one is set. The Bridge methods share onUiThread, which
 * blocks the calling script thread until the UI thread has run the call, so getters can hand back
 * the WebViewCallInterface's answer directly. setWebViewCallInterface must run before a page uses
 * the bridge.
 */
package com.velvonex.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvonex.sdk.iapi.common.IPageLoader;
import com.velvonex.sdk.iapi.common.WebViewCallInterface;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The SDK's web page: its JavaScript reaches the screen's WebViewCallInterface through the object
 * {@value #JS_OBJECT}, each call run on the UI thread; page loading is reported to an IPageLoader.
 */
public class WebViewBase extends WebView {
    public static final String JS_OBJECT = "velvonex";
    /**
     * Bound to the main looper whichever thread builds this view, so posted tasks run on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebViewCallInterface callInterface;
    private IPageLoader pageLoader;

    public WebViewBase(Context context) {
        super(context);
        init();
    }

    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Registered at construction so pages loaded later see the object; scripts reach only the
        // Bridge methods marked @JavascriptInterface.
        addJavascriptInterface(new Bridge(), JS_OBJECT);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // With no loader set, page events are dropped.
                if (pageLoader != null) {
                    pageLoader.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageLoader != null) {
                    pageLoader.onPageFinished(view, url);
                }
            }

            // This overload also fires for failed subresources, not only the main page, so the
            // loader may hear several errors for one page.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (pageLoader != null) {
                    pageLoader.onPageError(view, request, error);
                }
            }
        });
    }

    public void setWebViewCallInterface(WebViewCallInterface callInterface) {
        this.callInterface = callInterface;
    }

    public void setIPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    /**
     * Runs the call on the UI thread and hands back its answer to the page's thread.
     */
    private <T> T onUiThread(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        // Already on the UI thread: the task runs inline, because posting it and then waiting on
        // get would block the very thread that has to run it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // From the script's background thread: the task is queued on the UI thread and get
            // below waits for it.
            mainHandler.post(task);
        }
        try {
            return task.get();
        } catch (Exception e) {
            // An exception thrown by the call, or an interrupted wait, reaches the caller wrapped
            // in an IllegalStateException; a callInterface that was never set ends up here too.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The methods page scripts call on the object named by JS_OBJECT; each passes its arguments to
     * callInterface unchanged.
     */
    public class Bridge {

        @JavascriptInterface
        public String getDevice() {
            // The script receives the String only after the UI thread has produced it.
            return onUiThread(new Callable<String>() {
                public String call() {
                    return callInterface.getDevice();
                }
            });
        }

        @JavascriptInterface
        public String getUser_2() {
            return onUiThread(new Callable<String>() {
                public String call() {
                    return callInterface.getUser_2();
                }
            });
        }

        @JavascriptInterface
        public String getChannelPlatform() {
            return onUiThread(new Callable<String>() {
                public String call() {
                    return callInterface.getChannelPlatform();
                }
            });
        }

        @JavascriptInterface
        public String getTime() {
            return onUiThread(new Callable<String>() {
                public String call() {
                    return callInterface.getTime();
                }
            });
        }

        @JavascriptInterface
        public String getSign(final String params) {
            return onUiThread(new Callable<String>() {
                public String call() {
                    // params is final so the Callable, run later on the UI thread, can capture it.
                    return callInterface.getSign(params);
                }
            });
        }

        @JavascriptInterface
        public String getGame() {
            return onUiThread(new Callable<String>() {
                public String call() {
                    return callInterface.getGame();
                }
            });
        }

        @JavascriptInterface
        public String getGameProduct() {
            return onUiThread(new Callable<String>() {
                public String call() {
                    return callInterface.getGameProduct();
                }
            });
        }

        @JavascriptInterface
        public String getRole() {
            return onUiThread(new Callable<String>() {
                public String call() {
                    return callInterface.getRole();
                }
            });
        }

        @JavascriptInterface
        public void changePassword(final String params) {
            // Calls that return nothing still wait for the UI thread, so the script resumes only
            // after callInterface returns.
            onUiThread(new Callable<Void>() {
                public Void call() {
                    callInterface.changePassword(params);
                    return null;
                }
            });
        }

        @JavascriptInterface
        public void pay(final int platform, final String params) {
            onUiThread(new Callable<Void>() {
                public Void call() {
                    callInterface.pay(platform, params);
                    return null;
                }
            });
        }

        @JavascriptInterface
        public void notifyPayResult(final String result) {
            onUiThread(new Callable<Void>() {
                public Void call() {
                    callInterface.notifyPayResult(result);
                    return null;
                }
            });
        }

        @JavascriptInterface
        public void callExit() {
            onUiThread(new Callable<Void>() {
                public Void call() {
                    // callExit waits too, so whatever callInterface does on exit has finished
                    // before the script continues.
                    callInterface.callExit();
                    return null;
                }
            });
        }

        @JavascriptInterface
        public void onEvent(final String eventName, final String params) {
            onUiThread(new Callable<Void>() {
                public Void call() {
                    callInterface.onEvent(eventName, params);
                    return null;
                }
            });
        }

        @JavascriptInterface
        public void showToast(final String msg) {
            // showToast goes through the UI thread like the rest, and the script waits until
            // callInterface.showToast returns.
            onUiThread(new Callable<Void>() {
                public Void call() {
                    callInterface.showToast(msg);
                    return null;
                }
            });
        }
    }
}
