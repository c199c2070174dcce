/*
 * Callbacks for a WebView page's life: the start with its favicon, the finish, and a failed load
 * with its request and error.
 */
package com.velvonex.sdk.iapi.common;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public interface IPageLoader {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onPageError(WebView view, WebResourceRequest request, WebResourceError error);
}
