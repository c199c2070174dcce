/*
 * Runs Google Sign-In and passes the signed-in user to the caller's ApiCallBack as a db Account.
 * login stores the BaseActivity and callback, builds the GoogleApiClient once, launches the
 * sign-in intent with RC_SIGN_IN and shows a progress dialog. onActivityResult then extracts the
 * sign-in result, hides the dialog and maps the outcome to a status code.
 */
package com.velvonex.sdk.logic;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.google.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;

public class GoogleLogin implements ILogin , GoogleApiClient.OnConnectionFailedListener{

    private static final int RC_SIGN_IN = 1;

    private GoogleApiClient mGoogleApiClient ;
    private ApiCallBack<LoginResult> mApiCallBack;
    /**
     * Set on each login and read by the result handlers, which therefore need login to have run
     * first.
     */
    private BaseActivity mActivity ;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results with any other request code are ignored here.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

    }

    @Override
    public void login(Context context, Model model, ApiCallBack<LoginResult> callBack) {

        Log.d("GoogleLogin login");

        // context must be a BaseActivity, or this cast throws.
        mActivity = (BaseActivity)context;
        mApiCallBack = callBack;

        initGoogle();


        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        ((BaseActivity)context).startActivityForResult(signInIntent, RC_SIGN_IN);

        mActivity.showMyDialog(R.string.velvonex_google_connect_process);

    }

    /**
     * Builds the client only once, bound to the activity held on that first call; later logins
     * reuse it even from a different activity.
     */
    private void initGoogle(){
        if(mGoogleApiClient == null){
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .build();

            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }

    }

    /**
     * Maps three outcomes: success with an account gives GOOGLE_LOGIN_SUCCESS, with the email as
     * user name and the Google id as open id; success without an account gives the generic
     * LOGIN_FAIL; a null or failed result gives GOOGLE_LOGIN_FAIL.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        mActivity.hideMyDialog();
        if (result != null && result.isSuccess()) {

            GoogleSignInAccount acct = result.getSignInAccount();
            if(acct == null){
                mApiCallBack.onFinished(Constants.StatusCode.LOGIN_FAIL, new LoginResult(new Account(), "GoogleSignInAccount is null"));
                return;
            }

            Log.d("acct.getDisplayName() = " + acct.getDisplayName());
            Log.d("acct.getEmail() = "+ acct.getEmail());
            Log.d("acct.getId() = " + acct.getId());

            Account account = new Account();
            account.setNickName(acct.getDisplayName());
            account.setUserName(acct.getEmail());
            account.setOpenId(acct.getId());

            mApiCallBack.onFinished(Constants.StatusCode.GOOGLE_LOGIN_SUCCESS, new LoginResult(account, ""));

        } else {
            mApiCallBack.onFinished(Constants.StatusCode.GOOGLE_LOGIN_FAIL, new LoginResult(new Account(), "google login fail"));
        }
    }

    /**
     * Hides the dialog shown by login and reports GOOGLE_LOGIN_FAIL with a fixed message.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mActivity.hideMyDialog();
        Log.e("GoogleLogin onConnectionFailed : " + connectionResult.getErrorMessage());
        mApiCallBack.onFinished(Constants.StatusCode.GOOGLE_LOGIN_FAIL, new LoginResult(new Account(), "google onConnectionFailed"));

    }
}
