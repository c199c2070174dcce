/*
 * Contract for Google achievement actions (unlock, increment by steps, show the list), plus a
 * settable game Context and a request code used to claim matching activity results.
 */
package com.velvonex.sdk.iapi.social;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.velvonex.sdk.iapi.IAction;

public interface IGoogleSocialAction extends IAction {

    int getActionRequestCode() ;

    Context getGameContext() ;

    void setGameContext(@NonNull Context context) ;

    boolean isHandleActivityResult(int requestCode) ;

    void onActivityResult(int requestCode, int resultCode, Intent data) ;

    void showAchievements() ;

    void unlockAchievement(@NonNull String achievementId) ;

    void increment(@NonNull String achievementId, int steps) ;
}
