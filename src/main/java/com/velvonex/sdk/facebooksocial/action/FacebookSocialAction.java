/*
 * Wraps Facebook SDK social features behind IFacebookSocialAction: link sharing, app invites, game
 * requests, the invitable-friends list, reading an invite request id from an inbound app link,
 * reporting the inviter to the game server, and handling like-dialog results. One lazily created
 * instance holds a static game Context and a single CallbackManager. That Context must be an
 * Activity set through setGameContext before any dialog runs, and every dialog registers with the
 * manager under request code 1. Activity results come back through onActivityResult, which passes
 * them to that manager, passes them to the RootViewDialog's login handler, or parses like results
 * itself. Invite attribution depends on call order: getTargetUrlFromInboundIntent stores the first
 * request id, then getInviterUid uses and clears it, deletes the request on Facebook and posts the
 * pair to the server.
 */
package com.velvonex.sdk.facebooksocial.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.common.ErrorInfo;
import com.velvonex.sdk.facebooksocial.R;
import com.velvonex.sdk.facebooksocial.event.EventObservable;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.facebooksocial.wiget.RootViewDialog;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.velvonex.sdk.iapi.social.IFacebookSocialAction;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public operation first checks its own preconditions (a non-empty URL, a current access
 * token, or the account type) and reports failure through apiCallBack, a log line or a toast
 * instead of throwing.
 */
public class FacebookSocialAction implements IFacebookSocialAction {

    /**
     * Static, so it is shared by every caller. Each dialog method and the inbound-intent reader
     * cast it to Activity, and that cast throws ClassCastException if a plain Context was set.
     */
    private static Context mContext;
    /**
     * Filled on the first getInstance call. The constructor is private, so this is the only
     * instance handed out.
     */
    private static FacebookSocialAction mInstance = null;
    /**
     * Passed to every dialog's registerCallback. onActivityResult forwards only this code to
     * mCallbackManager, and getActionRequestCode exposes it to the host.
     */
    public static final int FACEBOOK_SOCIAL_REQUEST_CODE = 1;
    /**
     * Built lazily by initFacebook and then reused, so all dialogs share one manager. It stays
     * null until a method that calls initFacebook has run, and onActivityResult uses it for code 1
     * without a null check.
     */
    private CallbackManager mCallbackManager;
    /**
     * Replaced on every showFacebookSocialDialog call. onActivityResult checks it for login
     * results but not for like results, so like results assume the dialog was shown first.
     */
    private RootViewDialog rootViewDialog;
    /**
     * First id from an inbound link's request_ids parameter. getInviterUid reads it and clears it
     * after a successful lookup, so the next call falls back to listing /me/apprequests.
     */
    private String requestId;
    /**
     * Role most recently passed to showFacebookSocialDialog; the dialog receives the same object
     * directly.
     */
    private RoleInfo mRoleInfo;

    private FacebookSocialAction() {

    }

    /**
     * Lazy singleton: the first call builds the instance and later calls return it. It has no
     * Context until setGameContext runs.
     */
    public static FacebookSocialAction getInstance() {
        if (mInstance == null) {
            mInstance = new FacebookSocialAction();
        }
        return mInstance;
    }

    /**
     * Both steps are guarded, so calling this from every dialog method costs nothing after the
     * first time. The SDK is initialised with mContext only if it is not initialised yet, and the
     * callback manager is built once.
     */
    private void initFacebook() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mContext);
        }
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
    }

    /**
     * Shows an app invite dialog only when the SDK reports that one can be shown. The callbacks
     * below only log, so the caller gets no outcome. When the dialog cannot show, the call logs
     * and returns.
     */
    @Override
    public void invite(String appLinkUrl, String previewImageUrl) {
        if (AppInviteDialog.canShow()) {
            Log.d("FacebookSocialAction invite");
            initFacebook();
            AppInviteContent.Builder contentBuilder = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl);

            // The preview image is optional. It is set only for a non-null, non-empty value, so
            // passing "" gives an invite with just the app link.
            if (previewImageUrl != null && !previewImageUrl.equals("")) {
                contentBuilder.setPreviewImageUrl(previewImageUrl);
            }
            // A new dialog object is built on each call, but it registers with the shared manager.
            // Its result arrives only once the host passes the activity result back through
            // onActivityResult.
            AppInviteDialog appInviteDialog = new AppInviteDialog((Activity) mContext);
            appInviteDialog.registerCallback(mCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    Log.d("FacebookSocialAction invite onSuccess");

                }

                @Override
                public void onCancel() {
                    Log.d("FacebookSocialAction invite onCancel");

                }

                @Override
                public void onError(FacebookException e) {
                    Log.d("FacebookSocialAction invite onError:" + e.getMessage());
                }
            }, FACEBOOK_SOCIAL_REQUEST_CODE);

            appInviteDialog.show(contentBuilder.build());
        } else {
            Log.d("FacebookSocialAction AppInviteDialog can not show");
        }
    }

    /**
     * Shares a link with an optional title, description and image. The caller gets a fail status
     * immediately for a null or empty URL, or when the dialog cannot show. Otherwise the status
     * comes from the dialog callback once the activity result is forwarded back.
     */
    @Override
    public void share(String contentTitle, String contentUrl, String contentDescription, String imageUrl, final ApiCallBack<FacebookResult> apiCallBack) {
        // Checked before canShow, so an empty URL never opens a dialog and Uri.parse below always
        // gets a non-empty string.
        if (contentUrl == null || contentUrl.equals("")) {
            apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_FAIL, new FacebookResult(
                    ErrorInfo.errorInfoToJsonObject(new ErrorInfo("contentUrl \u4e0d\u80fd\u4e3a\u7a7a"))));
            return;
        }
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // initFacebook runs only after canShow passes, so this path does not create the
            // callback manager on a device that cannot show the dialog.
            initFacebook();
            ShareDialog shareDialog = new ShareDialog((Activity) mContext);
            shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d("FacebookSocialAction share onSuccess");
                    apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_SUCCESS, null);
                }

                @Override
                public void onCancel() {
                    Log.d("FacebookSocialAction share onCancel");
                    apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_CANCEL, null);
                }

                @Override
                public void onError(FacebookException e) {
                    e.printStackTrace();
                    Log.d("FacebookSocialAction share onError");
                    apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_FAIL, new FacebookResult(
                            ErrorInfo.errorInfoToJsonObject(new ErrorInfo("contentUrl \u4e0d\u80fd\u4e3a\u7a7a"))));
                }
            }, FACEBOOK_SOCIAL_REQUEST_CODE);
            // Each optional field is set only when it is non-null and non-empty. For example,
            // title "" with description "Hi" yields content that carries only the URL and the
            // description.
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            builder.setContentUrl(Uri.parse(contentUrl));
            if (contentTitle != null && !contentTitle.equals("")) {
                builder.setContentTitle(contentTitle);
            }
            if (contentDescription != null && !contentDescription.equals("")) {
                builder.setContentDescription(contentDescription);
            }
            if (imageUrl != null && !imageUrl.equals("")) {
                builder.setImageUrl(Uri.parse(imageUrl));
            }
            shareDialog.show(builder.build());
        } else {
            Log.d("FacebookSocialAction ShareDialog can not show");
            // This fail status carries a null result, unlike the empty-URL case, so callers must
            // handle a missing FacebookResult.
            apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_FAIL, null);
        }
    }
    /**
     * Same flow and statuses as the four-argument share, but the content carries only the URL.
     */
    @Override
    public void share(String contentUrl, final ApiCallBack<FacebookResult> apiCallBack) {
        if (contentUrl == null || contentUrl.equals("")) {
            apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_FAIL, new FacebookResult(
                    ErrorInfo.errorInfoToJsonObject(new ErrorInfo("contentUrl \u4e0d\u80fd\u4e3a\u7a7a"))));
            return;
        }
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            initFacebook();
            ShareDialog shareDialog = new ShareDialog((Activity) mContext);
            shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d("FacebookSocialAction share onSuccess");
                    apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_SUCCESS, null);
                }

                @Override
                public void onCancel() {
                    Log.d("FacebookSocialAction share onCancel");
                    apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_CANCEL, null);
                }

                @Override
                public void onError(FacebookException e) {
                    e.printStackTrace();
                    Log.d("FacebookSocialAction share onError");
                    apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_FAIL, new FacebookResult(
                            ErrorInfo.errorInfoToJsonObject(new ErrorInfo("contentUrl \u4e0d\u80fd\u4e3a\u7a7a"))));
                }
            }, FACEBOOK_SOCIAL_REQUEST_CODE);
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            builder.setContentUrl(Uri.parse(contentUrl));
            shareDialog.show(builder.build());
        } else {
            Log.d("FacebookSocialAction ShareDialog can not show");
            apiCallBack.onFinished(Constants.StatusCode.FACEBOOK_SHARE_FAIL, null);
        }
    }

    /**
     * Requires a current access token, checked through verifyUser. Fetches /me/invitable_friends
     * asynchronously and hands the raw response JSON to apiCallBack with a success status. Without
     * a token it reports a fail status with verifyUser's message.
     */
    @Override
    public void getInvitableFriends(final ApiCallBack<FacebookResult> apiCallBack) {
        HashMap<String, Object> map = verifyUser();
        boolean pass = (boolean) map.get("pass");
        if (pass) {
            GraphRequest request = GraphRequest.newGraphPathRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/invitable_friends",
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            Log.d("FacebookSocialAction getInvitableFriends onCompleted");
                            // Only a null JSON body counts as failure here. Any non-null body is
                            // passed through unchanged as success.
                            if (response.getJSONObject() != null) {
                                Log.d("response.getJSONObject() = " + response.getJSONObject()
                                        .toString());
                                FacebookResult result = new FacebookResult(response.getJSONObject());
                                apiCallBack.onFinished(Constants.StatusCode.GET_INVITABLE_FRIENDS_SUCCESS, result);
                            } else {
                                Log.d("FacebookSocialAction getInvitableFriends response data is null");
                                apiCallBack.onFinished(Constants.StatusCode.GET_INVITABLE_FRIENDS_FAIL,
                                        new FacebookResult(
                                                ErrorInfo.errorInfoToJsonObject(new ErrorInfo("response data is null"))));
                            }
                        }
                    }

            );
            request.executeAsync();


        } else {
            Log.d("FacebookSocialAction getInvitableFriends fail, msg = " + map.get("msg"));
            apiCallBack.onFinished(Constants.StatusCode.GET_INVITABLE_FRIENDS_FAIL, new FacebookResult(ErrorInfo
                    .errorInfoToJsonObject(new ErrorInfo((String) map.get("msg")))));
        }
    }

    /**
     * Sends a game request to the given recipients through GameRequestDialog when a token exists.
     * On success the caller gets {"requestId": id}. Cancel and error both return an ErrorInfo, and
     * the error text includes the exception's toString.
     */
    @Override
    public void inviteFriend(String title, String message, ArrayList<String> recipients, final ApiCallBack<FacebookResult> apiCallBack) {
        HashMap<String, Object> map = verifyUser();
        boolean pass = (boolean) map.get("pass");
        if (pass) {
            initFacebook();
            GameRequestDialog requestDialog = new GameRequestDialog((Activity) mContext);
            requestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    Log.d("facebookSocialAction gameRequest onSuccess, requestId = " + result
                            .getRequestId());
                    // JSONObject.put declares JSONException, so the fail branch with "parse data
                    // fail" covers that path and the caller still gets a status.
                    try {
                        JSONObject object = new JSONObject().put("requestId", result.getRequestId());
                        apiCallBack.onFinished(Constants.StatusCode.INVITE_FRIEND_SUCCESS, new
                                FacebookResult(object));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        apiCallBack.onFinished(Constants.StatusCode.INVITE_FRIEND_FAIL, new
                                FacebookResult(ErrorInfo.errorInfoToJsonObject(new ErrorInfo("parse data fail"))));
                    }
                }

                @Override
                public void onCancel() {
                    Log.d("facebookSocialAction gameRequest onCancel");
                    apiCallBack.onFinished(Constants.StatusCode.INVITE_FRIEND_CANCEL, new FacebookResult
                            (ErrorInfo.errorInfoToJsonObject(new ErrorInfo("invite friend onCancel"))));
                }

                @Override
                public void onError(FacebookException e) {
                    Log.d("facebookSocialAction gameRequest onError : " + e.toString());
                    apiCallBack.onFinished(Constants.StatusCode.INVITE_FRIEND_FAIL, new FacebookResult
                            (ErrorInfo.errorInfoToJsonObject(new ErrorInfo("invite friend error: " +
                                    e.toString()))));
                }
            }, FACEBOOK_SOCIAL_REQUEST_CODE);
            // Title, message and recipients are passed as given, with no empty checks, so the
            // SDK's own validation applies to them.
            GameRequestContent content = new GameRequestContent.Builder()
                    .setTitle(title)
                    .setMessage(message)
                    .setRecipients(recipients)
                    .build();

            requestDialog.show(content);
        } else {
            Log.d("FacebookSocialAction inviteFriend fail, msg = " + map.get("msg"));
            apiCallBack.onFinished(Constants.StatusCode.INVITE_FRIEND_FAIL, new FacebookResult
                    (ErrorInfo.errorInfoToJsonObject(new ErrorInfo((String) map.get("msg")))));
        }
    }

    /**
     * Reads the App Links target URL from the current Activity's intent. For request_ids
     * "111,222", the split keeps "111" in requestId. With no such parameter, any earlier requestId
     * is left unchanged. This must run before getInviterUid for the direct lookup to be used.
     */
    @Override
    public void getTargetUrlFromInboundIntent() {
        initFacebook();

        Log.d("((Activity) mContext).getIntent() = " + ((Activity) mContext).getIntent());
        Uri uri = AppLinks.getTargetUrlFromInboundIntent(mContext, ((Activity) mContext).getIntent());

        if (uri != null) {
            Log.d("FacebookSocialAction getTargetUrlFromInboundIntent targetUrl = " + uri
                    .toString());
            String requestIdParam = uri.getQueryParameter("request_ids");
            Log.d("requestIdParam = " + requestIdParam);
            if (requestIdParam != null) {
                // Only the first id is kept. The others in the list are not looked up or deleted
                // by this class.
                String requestIds[] = requestIdParam.split(",");
                requestId = requestIds[0];
                com.velvonex.sdk.utils.Log.i("Request id: " + requestId);
            }
        } else {
            Log.d("FacebookSocialAction getTargetUrlFromInboundIntent uri is null");
        }
    }

    /**
     * Requires a token, and otherwise only logs. When requestId is set it fetches that request
     * object. Otherwise it lists /me/apprequests and uses only the first entry. Both paths read
     * from.id and to.id, delete the request, and post the from and to ids, the account uid and the
     * role fields through sendFacebookInviteInfo. Nothing is reported back to the caller.
     */
    @Override
    public void getInviterUid(final RoleInfo roleInfo) {
        HashMap<String, Object> map = verifyUser();
        boolean pass = (boolean) map.get("pass");
        if (pass) {
            if (requestId != null) {
                GraphRequest request = GraphRequest.newGraphPathRequest(
                        AccessToken.getCurrentAccessToken(),
                        requestId,
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                Log.d("FacebookSocialAction getInviterUid onCompleted");
                                if (response.getJSONObject() != null) {
                                    JSONObject responseJson = response.getJSONObject();
                                    Log.d("response.getJSONObject() = " + response.getJSONObject());

                                    try {
                                        // A missing from or to object makes these getters throw
                                        // JSONException. That skips the deletion, the clearing and
                                        // the post, so requestId stays set for a retry.
                                        String fromFriend = responseJson.getJSONObject("from").getString("id");
                                        String toFriend = responseJson.getJSONObject("to").getString("id");
                                        // Runs inside the async callback, so requestId is read
                                        // from the field when the response arrives. Clearing it
                                        // afterwards sends later calls down the /me/apprequests
                                        // path.
                                        deleteRequestId(requestId, toFriend);
                                        requestId = null;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("from_open_id", fromFriend);
                                        bundle.putString("to_open_id", toFriend);
                                        // The user id comes from the account manager at callback
                                        // time, so a user must still be signed in when the
                                        // response arrives.
                                        bundle.putString("user_id", AccountManager.newInstance(mContext).getUser().getUid());
                                        bundle.putString("role_id", roleInfo.getRoleId());
                                        bundle.putString("role_name", roleInfo.getRoleName());
                                        bundle.putString("server_id", roleInfo.getServerId());
                                        VelvonexHttpHelper.sendFacebookInviteInfo(mContext, bundle);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    Log.d("FacebookSocialAction getInviterUid response data is null");
                                }
                            }
                        }

                );
                request.executeAsync();
            } else {
                Log.d("FacebookSocialAction getInviterUid requestId is null");
                GraphRequest allRequest = GraphRequest.newGraphPathRequest(AccessToken
                                .getCurrentAccessToken(), "/me/apprequests",
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                Log.d("FacebookSocialAction getInviterUid getAllRequests onCompleted");
                                if (response.getJSONObject() != null) {
                                    JSONObject responseJson = response.getJSONObject();
                                    Log.d("response.getJSONObject() = " + responseJson);
                                    try {
                                        JSONArray dataArray = responseJson.getJSONArray("data");
                                        // An empty data array does nothing. With several pending
                                        // requests, only index 0 is handled per call.
                                        if (dataArray.length() > 0) {
                                            JSONObject dataJson = dataArray.getJSONObject(0);
                                            String fromFriend = dataJson.getJSONObject("from")
                                                    .getString("id");
                                            String toFriend = dataJson.getJSONObject("to").getString
                                                    ("id");
                                            // The split assumes an id of the form request_user.
                                            // For example, "111_222" becomes "111" and "222", and
                                            // deleteRequestId joins them back into "/111_222".
                                            String idString = dataJson.getString("id");
                                            deleteRequestId(idString.split("_")[0], idString
                                                    .split("_")[1]);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("from_open_id", fromFriend);
                                            bundle.putString("to_open_id", toFriend);
                                            bundle.putString("user_id", AccountManager
                                                    .newInstance(mContext).getUser().getUid());
                                            bundle.putString("role_id", roleInfo.getRoleId());
                                            bundle.putString("role_name", roleInfo.getRoleName());
                                            bundle.putString("server_id", roleInfo.getServerId());
                                            VelvonexHttpHelper.sendFacebookInviteInfo(mContext, bundle);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    Log.d("FacebookSocialAction getInviterUid getAllRequests " +
                                            "response data is null");
                                }
                            }
                        }

                );
                allRequest.executeAsync();
            }

        } else {
            Log.d("FacebookSocialAction getInviterUid fail, msg = " + map.get("msg"));

        }
    }

    /**
     * Issues an asynchronous Graph DELETE on "/<requestId>_<friendId>" with empty params; for
     * example, ("111", "222") deletes "/111_222". The response is only logged, so callers continue
     * without knowing whether the deletion succeeded.
     */
    @Override
    public void deleteRequestId(String requestId, String friendId) {
        Bundle params = new Bundle();
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + requestId + "_" + friendId,
                params,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d("FacebookSocialAction deleteRequestId onCompleted, response = " + response);
                    }

                }
        ).executeAsync();
    }

    /**
     * Opens the social dialog only for FACEBOOK or GUEST accounts; any other account type gets a
     * toast. Each call creates a new RootViewDialog and replaces the stored one, and
     * onActivityResult later sends login and like results to that dialog.
     */
    @Override
    public void showFacebookSocialDialog(RoleInfo mRoleInfo, final ApiCallBack<FacebookResult> back) {

        if (AccountManager.newInstance(mContext).getUserType() == Constants.UserType.FACEBOOK ||
                AccountManager.newInstance(mContext).getUserType() == Constants.UserType.GUEST) {
            this.mRoleInfo = mRoleInfo;
            rootViewDialog = new RootViewDialog(mContext);
            rootViewDialog.setRoleInfo(mRoleInfo);
            rootViewDialog.show();

        } else {
            UIUtil.showLongToast(mContext, R.string.velvonex_facebook_error_account);

        }
    }

    /**
     * Returns a two-key map: pass false with msg "facebook account no login" when there is no
     * current access token, otherwise pass true with an empty msg. Callers unbox pass and put msg
     * into ErrorInfo when it fails.
     */
    private HashMap<String, Object> verifyUser() {
        HashMap<String, Object> map = new HashMap<>();
        if (AccessToken.getCurrentAccessToken() == null) {
            map.put("pass", false);
            map.put("msg", "facebook account no login");
        } else {
            map.put("pass", true);
            map.put("msg", "");
        }

        Log.d("FacebookSocialAction verifyUser result = " + map.toString());
        return map;
    }

    @Override
    public void setGameContext(Context context) {
        // Writing the static field changes the Context for the shared instance and every later
        // call, including dialogs built afterwards.
        mContext = context;
    }

    @Override
    public Context getGameContext() {
        return mContext;
    }

    /**
     * Routes by request code. Code 1 goes to the shared callback manager, which calls whichever
     * dialog callbacks are registered. The SDK login code goes to the dialog, and the SDK like
     * code is parsed here. Any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FACEBOOK_SOCIAL_REQUEST_CODE) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            // Login results go to the dialog's own login handler. rootViewDialog is only set once
            // showFacebookSocialDialog has accepted a type 1 or 2 account; before that they are dropped.
            if (rootViewDialog != null) rootViewDialog.getLogin().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Like.toRequestCode()) {
            // Only a RESULT_OK result whose protocol action is the like dialog gets parsed. data
            // is used without a null check once RESULT_OK holds, so a successful result must carry
            // an Intent.
            if (resultCode == Activity.RESULT_OK && "com.facebook.platform.action.request.LIKE_DIALOG".equals(data.getStringExtra("com.facebook.platform.protocol.PROTOCOL_ACTION"))) {
                Bundle result = data.getExtras().getBundle("com.facebook.platform.protocol.RESULT_ARGS");
                if (result != null) {
                    Log.d("completionGesture = " + result.getString("completionGesture"));
                    String completionGesture = result.getString("completionGesture");
                    // Every gesture's event carries the same payload: the Context plus the
                    // account's uid and name, read when the result arrives.
                    HashMap<String, Object> likeMap = new HashMap<>();
                    likeMap.put("context", mContext);
                    likeMap.put("user_id", AccountManager.newInstance(mContext).getUser().getUid());
                    likeMap.put("user_name", AccountManager.newInstance(mContext).getUser().getName());
                    // "like" publishes event 10, tells the dialog "like" and shows a toast.
                    // "unlike" publishes 11 and tells it "cancel_like". "cancel" publishes 12
                    // only. rootViewDialog has no null check here, so the like dialog is expected
                    // to have been opened after showFacebookSocialDialog.
                    if ("like".equals(completionGesture)) {
                        EventObservable.getInstance().notifyObservers(new EventMessage
                                (10, likeMap));
                        rootViewDialog.notifyFacebookActivity("like");
                        UIUtil.showLongToast(mContext, R.string.velvonex_facebook_like_success);

                    } else if ("cancel".equals(completionGesture)) {
                        EventObservable.getInstance().notifyObservers(new EventMessage
                                (12, likeMap));

                    } else if ("unlike".equals(completionGesture)) {
                        EventObservable.getInstance().notifyObservers(new EventMessage
                                (11, likeMap));
                        rootViewDialog.notifyFacebookActivity("cancel_like");

                    }


                }
            }
        }
    }

    /**
     * Returns true for code 1, for 1000, and for the SDK like and login codes. The same expression
     * is evaluated twice, once for the log line and once for the result.
     */
    @Override
    public boolean isHandleActivityResult(int requestCode) {
        Log.d("FacebookSocialAction isHandleActivityResult: " + (requestCode ==
                FACEBOOK_SOCIAL_REQUEST_CODE || requestCode == 1000
                || requestCode == CallbackManagerImpl.RequestCodeOffset.Like.toRequestCode() ||
                requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()));
        return (requestCode == FACEBOOK_SOCIAL_REQUEST_CODE || requestCode ==
                1000 ||
                requestCode == CallbackManagerImpl.RequestCodeOffset.Like.toRequestCode() ||
                requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    /**
     * Returns 1, the code every dialog in this class registers with.
     */
    @Override
    public int getActionRequestCode() {
        return FACEBOOK_SOCIAL_REQUEST_CODE;
    }
}
