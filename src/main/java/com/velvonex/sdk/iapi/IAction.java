package com.velvonex.sdk.iapi;

import android.content.Context;
import android.content.Intent;

/**
 * An action named in assets/action.properties: it runs on the game's context and may handle the
 * activity results of the screens it starts.
 */
public interface IAction {

    void setGameContext(Context context);

    Context getGameContext();

    int getActionRequestCode();

    boolean isHandleActivityResult(int requestCode);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
