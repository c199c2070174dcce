/*
 * Shows the exit confirmation dialog on the game's Activity and reports the player's choice
 * through the callback. The game context must be set with setGameContext before invokeExitUI is
 * called, and it must be an Activity, because invokeExitUI casts it to one. The action starts no
 * activity of its own, so it asks for no request code and handles no activity result.
 */
package com.velvonex.sdk.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.velvonex.sdk.core.R;
import com.velvonex.sdk.iapi.account.IExitAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.ExitResult;
import com.velvonex.sdk.utils.AlertDialogUtil;
import com.velvonex.sdk.utils.Constants;

/**
 * Asks the player to confirm leaving the game: EXIT_GAME (14) to quit, CONTINUE_GAME (15) to
 * stay.
 */
public class ExitAction implements IExitAction {
    /**
     * Created on the first getInstance call and kept for the life of the process, so every caller
     * of getInstance shares the context set on it.
     */
    private static ExitAction instance;
    private Context mGameContext;

    public static IExitAction getInstance() {
        if (instance == null) {
            instance = new ExitAction();
        }
        return instance;
    }

    @Override
    public void invokeExitUI(final ApiCallBack<ExitResult> callBack) {
        // The cast holds only if setGameContext was given an Activity; the dialog, its strings and
        // its button drawables all come from that Activity.
        Activity activity = (Activity) mGameContext;
        AlertDialogUtil.getInstance().showConfirmDialog(activity, null,
                activity.getString(R.string.velvonex_exit_game_make_sure),
                activity.getString(R.string.velvonex_exit_text),
                activity.getString(R.string.velvonex_continue_text),
                activity.getResources().getDrawable(R.drawable.velvonex_button_orange),
                activity.getResources().getDrawable(R.drawable.velvonex_button_white))
                .setOnButtonClickListener(new AlertDialogUtil.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, AlertDialog alertDialog) {
                        // Only POSITIVE maps to EXIT_GAME; every other value reports
                        // CONTINUE_GAME.
                        if (which == POSITIVE) {
                            callBack.onFinished(Constants.StatusCode.EXIT_GAME, new ExitResult("exit game"));
                        } else {
                            callBack.onFinished(Constants.StatusCode.CONTINUE_GAME, new ExitResult("continue game"));
                        }
                    }
                });
    }

    @Override
    public void setGameContext(Context context) {
        mGameContext = context;
    }

    @Override
    public Context getGameContext() {
        return mGameContext;
    }

    @Override
    public int getActionRequestCode() {
        // Returns 0, and isHandleActivityResult returns false, because no activity is started for
        // a result; onActivityResult therefore has nothing to do.
        return 0;
    }

    @Override
    public boolean isHandleActivityResult(int requestCode) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
