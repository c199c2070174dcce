/*
 * User-center lifecycle: set up, show or hide its floating window, receive activity results, and
 * release.
 */
package com.velvonex.sdk.iapi.account;

import android.content.Context;
import android.content.Intent;

public interface IUserCenter {

    void init(Context context);

    void release() throws Exception;

    void showFloatWindow(Context context) throws Exception;

    void hideFloatWindow(Context context) throws Exception;

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
