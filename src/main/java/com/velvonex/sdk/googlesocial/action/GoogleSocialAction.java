/*
 * Sends Google Play Games achievement requests (unlock, increment, show) once a Google account is
 * signed in and holds the games-lite scope. Each public entry point stores its arguments in fields
 * and sets the static CURRENT_OPT_ACTION_TYPE, then handleGoogleAchievement finds an account: the
 * last signed-in one, a silent sign-in, or the sign-in screen. optAction then runs the stored
 * action with that account. When the scope is missing, a permission screen opens with a request
 * code for that action, and onActivityResult picks the flow up again. The action and its arguments
 * are shared, so a later call overwrites an earlier one that is still waiting.
 */
package com.velvonex.sdk.googlesocial.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.velvonex.sdk.iapi.social.IGoogleSocialAction;
import com.velvonex.sdk.utils.Log;

public class GoogleSocialAction implements IGoogleSocialAction {

    /**
     * onActivityResult only logs this code when the achievements screen opened by
     * showAchievements(account) closes.
     */
    private static final int GOOGLE_RC_ACHIEVEMENT_UI_CODE = 0;
    /**
     * Each of these codes tells onActivityResult which pending action to run again after its
     * permission screen.
     */
    private static final int GOOGLE_UNLOCK_REQUEST_CODE = 1000000;
    private static final int GOOGLE_INCREMENT_REQUEST_CODE = 1000001;
    private static final int GOOGLE_INCREMENT_IMMEDIATE_REQUEST_CODE = 1000002;
    private static final int GOOGLE_SHOW_ACHIEVEMENT_REQUEST_CODE = 1000003;
    private static final int GOOGLE_RC_SIGN_IN_CODE = 1000004;
    /**
     * Returned by getActionRequestCode; onActivityResult has no case for this value.
     */
    private static final int GOOGLE_SOCIAL_REQUEST_CODE = 2;

    /**
     * Created lazily by getInstance and kept for the process, so the stored action and arguments
     * outlive each call.
     */
    private static GoogleSocialAction mInstance;
    /**
     * Must be an Activity, because sign-in, permission requests and the achievements screen all
     * cast it to one.
     */
    private Context mContext;

    // 1 - unlock
    // 2 - increment
    // 3 - show
    private static int CURRENT_OPT_ACTION_TYPE;

    /**
     * Kept so the unlock can be run again after the permission screen, with no argument passed
     * back in.
     */
    private String unLock_AId;

    /**
     * Increment arguments are kept for the same reason, and onActivityResult reads both back.
     */
    private String increment_AId;
    private int increment_numSteps;

    public static GoogleSocialAction getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleSocialAction();
        }
        return mInstance;
    }

    /**
     * Must be called before any achievement method, since every Google call here gets this
     * context.
     */
    @Override
    public void setGameContext(@NonNull Context context) {
        this.mContext = context;
    }

    @Override
    public Context getGameContext() {
        return mContext;
    }

    @Override
    public int getActionRequestCode() {
        return GOOGLE_SOCIAL_REQUEST_CODE;
    }

    /**
     * Returns true for every code, including ones this class never issued.
     */
    @Override
    public boolean isHandleActivityResult(int requestCode) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a permission screen that was accepted the public method runs again, and its own
        // checks decide what happens; a declined one ends the pending call.
        switch (requestCode) {
            case GOOGLE_RC_ACHIEVEMENT_UI_CODE:
                Log.d("onActivityResult GOOGLE_RC_ACHIEVEMENT_UI_CODE");
                break;
            case GOOGLE_UNLOCK_REQUEST_CODE:
                Log.d("onActivityResult GOOGLE_UNLOCK_REQUEST_CODE");
                if (resultCode == Activity.RESULT_OK) unlockAchievement(unLock_AId);
                break;
            case GOOGLE_INCREMENT_REQUEST_CODE:
                Log.d("onActivityResult GOOGLE_INCREMENT_REQUEST_CODE");
                if (resultCode == Activity.RESULT_OK) increment(increment_AId, increment_numSteps);
                break;
            case GOOGLE_INCREMENT_IMMEDIATE_REQUEST_CODE:
                Log.d("onActivityResult GOOGLE_INCREMENT_IMMEDIATE_REQUEST_CODE");
                break;
            case GOOGLE_SHOW_ACHIEVEMENT_REQUEST_CODE:
                Log.d("onActivityResult GOOGLE_SHOW_ACHIEVEMENT_REQUEST_CODE");
                if (resultCode == Activity.RESULT_OK) showAchievements();
                break;
            case GOOGLE_RC_SIGN_IN_CODE:
                Log.d("onActivityResult GOOGLE_RC_SIGN_IN_CODE");
                // If sign-in fails, nothing runs and the stored action waits until the next public
                // call.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    GoogleSignInAccount signInAccount = result.getSignInAccount();
                    optAction(signInAccount);
                }

                break;
        }
    }

    @Override
    public void unlockAchievement(@NonNull String achievementId) {
        Log.d("google achievement unlock");
        this.unLock_AId = achievementId;

        // Set before the account lookup, because optAction may run later from an asynchronous
        // callback.
        CURRENT_OPT_ACTION_TYPE = 1;
        handleGoogleAchievement();
    }

    @Override
    public void increment(@NonNull String achievementId, int numSteps) {
        Log.d("google achievement increment");
        this.increment_AId = achievementId;
        this.increment_numSteps = numSteps;

        CURRENT_OPT_ACTION_TYPE = 2;
        handleGoogleAchievement();
    }

    @Override
    public void showAchievements() {
        Log.d("google achievement showAchievements");

        CURRENT_OPT_ACTION_TYPE = 3;
        handleGoogleAchievement();
    }

    /**
     * Tries the cheapest path first: a cached account, then silent sign-in, and only then the
     * interactive sign-in screen, whose result arrives in onActivityResult with
     * GOOGLE_RC_SIGN_IN_CODE.
     */
    private void handleGoogleAchievement() {
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(mContext);
        if (lastSignedInAccount == null) {
            Log.d("lastSignedInAccount is null , silent sign in");
            GoogleSignInClient signInClient = GoogleSignIn.getClient(mContext, GoogleSignInOptions.DEFAULT_SIGN_IN);
            // Because the listener is bound to the Activity, the Tasks API removes it when that
            // activity stops, so a late result is dropped.
            signInClient.silentSignIn().addOnCompleteListener((Activity) mContext,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                // The signed in account is stored in the task's result.
                                Log.d("silent sign in success");
                                GoogleSignInAccount signInAccount = task.getResult();
                                optAction(signInAccount);

                            } else {
                                Log.d("silent sign in fail , sign-in explicitly using via UI");
                                startSignInIntent();
                            }
                        }
                    });
        } else {
            optAction(lastSignedInAccount);
        }
    }

    /**
     * If no public method has run yet, the type is still 0 and no case matches, so nothing
     * happens.
     */
    private void optAction(GoogleSignInAccount account) {
        switch (CURRENT_OPT_ACTION_TYPE) {
            case 1:
                // unlock
                unlock(unLock_AId, account);
                break;
            case 2:
                // increment
                incrementAchievements(increment_AId, increment_numSteps, account);
                break;
            case 3:
                // show
                showAchievements(account);
                break;
        }
    }

    /**
     * Checks the scope on the given account. Without it, requestPermissions opens a screen, and on
     * RESULT_OK onActivityResult calls unlockAchievement again, which repeats the whole lookup.
     */
    private void unlock(@NonNull String achievementId, GoogleSignInAccount account) {
        if (GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {
            Log.d("lastSignedInAccount has SCOPE_GAMES_LITE　permission");
            Games.getAchievementsClient(mContext, account)
                    .unlock(achievementId);
        } else {
            Log.d("lastSignedInAccount without SCOPE_GAMES_LITE　permission");
            GoogleSignIn.requestPermissions((Activity) mContext, GOOGLE_UNLOCK_REQUEST_CODE, account, Games.SCOPE_GAMES_LITE);
        }
    }

    private void incrementAchievements(@NonNull String achievementId, int numSteps, GoogleSignInAccount account) {
        if (GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {
            Log.d("lastSignedInAccount has SCOPE_GAMES_LITE　permission");
            // The increment is sent without a completion listener, so its outcome is not reported.
            Games.getAchievementsClient(mContext, account)
                    .increment(achievementId, numSteps);
        } else {
            Log.d("lastSignedInAccount without SCOPE_GAMES_LITE　permission");
            GoogleSignIn.requestPermissions((Activity) mContext, GOOGLE_INCREMENT_REQUEST_CODE, account, Games.SCOPE_GAMES_LITE);

        }
    }

    /**
     * Only the success of getAchievementsIntent is handled; if it fails, no screen opens and
     * nothing is logged.
     */
    private void showAchievements(GoogleSignInAccount account) {
        if (GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {
            Log.d("lastSignedInAccount has SCOPE_GAMES_LITE　permission");
            Games.getAchievementsClient(mContext, account)
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            Log.d("google achievement showAchievements -- success");
                            ((Activity) mContext).startActivityForResult(intent, GOOGLE_RC_ACHIEVEMENT_UI_CODE);
                        }
                    });
        } else {
            Log.d("lastSignedInAccount without SCOPE_GAMES_LITE　permission");
            GoogleSignIn.requestPermissions((Activity) mContext, GOOGLE_SHOW_ACHIEVEMENT_REQUEST_CODE, account, Games.SCOPE_GAMES_LITE);
        }
    }

    /**
     * Opens the interactive sign-in with the default options; the result comes back through
     * onActivityResult.
     */
    private void startSignInIntent() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(mContext, GoogleSignInOptions.DEFAULT_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        ((Activity) mContext).startActivityForResult(intent, GOOGLE_RC_SIGN_IN_CODE);
    }
}
