/*
 * Shows a dialog with three pager pages (like, share, invite), each a list filled from server
 * data, and runs those Facebook actions. onCreate binds the views, puts loading views on every
 * page and requests the data; handleServerData then swaps in the three lists, while a failed
 * request swaps in error views whose refresh button restarts the request. Pressing share, invite
 * or like stores the choice in facebookCode and checks the Facebook token first. A missing token
 * leads to a Facebook login, a game account that is not a Facebook one leads to binding, and a
 * mismatched one shows an error. The login and bind callbacks read facebookCode again to resume
 * the stored action. Successful shares and invites are reported to the server, which then reloads
 * the lists, and page changes and results are sent to EventObservable as event codes.
 */
package com.velvonex.sdk.facebooksocial.wiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.share.widget.LikeView;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.configuration.ActionClassConfiguration;
import com.velvonex.sdk.facebooksocial.R;
import com.velvonex.sdk.facebooksocial.action.FacebookSocialAction;
import com.velvonex.sdk.facebooksocial.adapter.InviteListViewAdapter;
import com.velvonex.sdk.facebooksocial.adapter.LikeListViewAdapter;
import com.velvonex.sdk.facebooksocial.adapter.MyPagerAdapter;
import com.velvonex.sdk.facebooksocial.adapter.ShareListViewAdapter;
import com.velvonex.sdk.facebooksocial.event.EventObservable;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.widget.MyViewPager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.utils.UIUtil;
import com.velvonex.sdk.widget.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 这是Facebook Like、Share、Invite action的根view
 * 内含ViewPager
 */

public class RootViewDialog extends Dialog implements View.OnClickListener, ErrorView.OnRefreshButtonClickListener, ViewPagerIndicator.ViewPagerListener {
    /**
     * The indicator is linked to myViewPager in initView and reports page changes to
     * onPageSelected.
     */
    private ViewPagerIndicator mViewPagerIndicator;
    private ImageView mClose;
    private LikeView mFacebookLikeView;
    private ListView mLikeListView;
    private ListView mInviteListView;
    private ListView mShareListView;
    private MyViewPager myViewPager;
    /**
     * Created in initView; its three pages are swapped between loading views, error views and the
     * three lists, always in like, share, invite order.
     */
    private MyPagerAdapter myPagerAdapter;

    private Button mFacebookLikeButton;
    private Button mFacebookShareButton;
    private Button mFacebookInviteButton;

    private LikeListViewAdapter mLikeListViewAdapter;
    private ShareListViewAdapter mShareListViewAdapter;
    private InviteListViewAdapter mInviteListViewAdapter;

    /**
     * Stays null until handleShareData has parsed the share data, and share() does nothing while
     * it is null.
     */
    private ShareData mShareData;
    /**
     * Stays null until handleInviteData has parsed the invite data, and invite() does nothing
     * while it is null.
     */
    private InviteData mInviteData;
    /**
     * Holds the action from the last button press, so the asynchronous login and bind callbacks
     * can resume it. At 0 it matches no FacebookCode, so those callbacks resume nothing.
     */
    private int facebookCode = 0;
    /**
     * requestServerData is first called from onCreate, so this must be set before the dialog is
     * first shown.
     */
    private RoleInfo mRoleInfo;
    private Context mContext;

    /**
     * <p>
     * 用于在处理Facebook share, invite, like 之前请求用户Facebook Token
     */
    private ILogin login;

    /**
     * Returns null until checkFacebookToken has started a login because there was no token.
     */
    public ILogin getLogin() {
        return login;
    }

    /**
     * The context is kept for the HTTP calls, account lookups, toasts and event maps.
     */
    public RootViewDialog(Context context) {
        super(context, R.style.velvonex_facebook_root_view_dialog_style);
        mContext = context;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        mRoleInfo = roleInfo;
    }

    /**
     * action share invite 通知服务器
     */
    public void notifyFacebookActivity(String type) {
        // type is "share" or "invite", both passed from innerCallBack. A success code reloads all
        // three lists, which picks up changes the server made.
        VelvonexHttpHelper.notifyFacebookActivity(mContext, mRoleInfo, type, new ApiCallBack<FacebookResult>() {
            @Override
            public void onFinished(int i, FacebookResult facebookResult) {
                // Only NOTIFY_FACEBOOK_ACTIVITY_SUCCESS triggers a list refresh. Other codes are
                // ignored without feedback.
                if (i == Constants.StatusCode.NOTIFY_FACEBOOK_ACTIVITY_SUCCESS) {
                    // 刷新列表
                    requestServerData();
                }
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // Sends the same event code that switchButton sends for page 0, each time the dialog is
        // shown.
        notifyObservers(getEventMessage(9));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: initVariable must run first because the later steps use the views it
        // finds. initView creates myPagerAdapter, which the request callback's handlers then need.
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.root_view);
        initVariable();
        initListViewAdapter();
        initView();
        initListener();
        requestServerData();
    }

    /**
     * <p>
     * 处理与服务器通讯失败的情况
     */
    private void handleErrorResult() {
        // Uses one ErrorView per page so the pager keeps three pages. Every refresh button routes
        // to onClick() with no arguments.
        List<View> list = new ArrayList<>();
        ErrorView errView1 = new ErrorView(getContext());
        ErrorView errView2 = new ErrorView(getContext());
        ErrorView errView3 = new ErrorView(getContext());
        errView1.setOnRefreshButtonClickListener(this);
        errView2.setOnRefreshButtonClickListener(this);
        errView3.setOnRefreshButtonClickListener(this);
        list.add(errView1);
        list.add(errView2);
        list.add(errView3);
        myPagerAdapter.setViews(list);
        myPagerAdapter.notifyDataSetChanged();
    }

    private void requestServerData() {
        VelvonexHttpHelper.getFacebookActivitiesData(mContext, mRoleInfo, new ApiCallBack<FacebookResult>() {
            @Override
            public void onFinished(int statusCode, FacebookResult facebookResult) {
                // Only GET_FACEBOOK_ACTIVITIES_DATA_SUCCESS counts as success. Any other code
                // replaces all three pages with error views.
                if (statusCode == Constants.StatusCode.GET_FACEBOOK_ACTIVITIES_DATA_SUCCESS) {
                    // Any non-success code takes the else branch, so this line only runs on the
                    // success code.
                    JSONObject data = facebookResult.getFacebookData();
                    handleServerData(data);
                } else {
                    handleErrorResult();
                }

            }
        });

    }

    /**
     * ViewPager的每个页面都是一个ListView
     */
    private void handleServerData(JSONObject data) {
        // The keys are read in like, share, invite order. If one key is missing, the JSON
        // exception skips the keys after it, but the three lists are still put in the pager with
        // their adapters' earlier data.
        try {
            JSONObject likeData = data.getJSONObject("like");
            handleLikeData(likeData);
            JSONObject shareData = data.getJSONObject("share");
            handleShareData(shareData);
            JSONObject inviteData = data.getJSONObject("invite");
            handleInviteData(inviteData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<View> list = new ArrayList<>();
        list.add(mLikeListView);
        list.add(mShareListView);
        list.add(mInviteListView);
        myPagerAdapter.setViews(list);
        myPagerAdapter.notifyDataSetChanged();
    }

    /**
     * "like_fans_link" is read before the list data. A missing "data" array therefore leaves the
     * LikeView without a target, even though the link was found.
     */
    private void handleLikeData(JSONObject data) {
        try {
            Log.d("handleLikeData, data = " + data.toString());
            String link = data.getString("like_fans_link");
            Log.d("link = " + data.getString("like_fans_link"));
            mLikeListViewAdapter.updateData(data.getJSONArray("data"));
            // Makes the fan page link the object that the native LikeView likes.
            mFacebookLikeView.setObjectIdAndType(link, LikeView.ObjectType.PAGE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * mShareData is only replaced after "data" parses. If a later field is missing, it keeps the
     * fields read so far and the rest stay null, and share() still uses it.
     */
    private void handleShareData(JSONObject data) {
        try {
            Log.d("handleShareData, data = " + data.toString());
            mShareListViewAdapter.updateData(data.getJSONArray("data"));
            mShareData = new ShareData();
            mShareData.contentTitle = data.getString("share_title");
            mShareData.contentDesc = data.getString("share_content");
            mShareData.contentUrl = data.getString("share_content_link");
            mShareData.imageUrl = data.getString("share_picture_link");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as share: if "invite_content" is missing, mInviteData keeps its title but
     * message stays null.
     */
    private void handleInviteData(JSONObject data) {
        try {
            Log.d("handleInviteData, data = " + data.toString());
            mInviteListViewAdapter.updateData(data.getJSONArray("data"));
            mInviteData = new InviteData();
            mInviteData.title = data.getString("invite_title");
            mInviteData.message = data.getString("invite_content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * 验证Facebook Token的用户是否与游戏登录的帐号一致
     */
    private boolean isFacebookAccount() {
        // True only when a token exists and its user id equals the game account's openId. For
        // example, token user "123" against openId "123" gives true, and no token gives false.
        if (AccessToken.getCurrentAccessToken() != null) {
            if (AccessToken.getCurrentAccessToken().getUserId().equals(AccountManager.newInstance(mContext).getAccount().getOpenId())) {
                return true;
            }
        }
        return false;
    }

    private void initView() {
        // Like the error path, it starts with three loading views so the indicator shows three
        // pages before any data arrives.
        mViewPagerIndicator.setViewPager(myViewPager);
        List<View> list = new ArrayList<>();
        list.add(View.inflate(getContext(), R.layout.loading_view, null));
        list.add(View.inflate(getContext(), R.layout.loading_view, null));
        list.add(View.inflate(getContext(), R.layout.loading_view, null));

        myPagerAdapter = new MyPagerAdapter(getContext(), list);
        myViewPager.setPagingEnabled(true);
        myViewPager.setAdapter(myPagerAdapter);
        // 设置LikeView的为button类型
        mFacebookLikeView.setLikeViewStyle(LikeView.Style.BUTTON);
        // A matching Facebook account gets the native LikeView, which can act directly. Otherwise
        // the plain button is shown, which first goes through the token and bind checks.
        if (isFacebookAccount()) {
            mFacebookLikeView.setVisibility(View.VISIBLE);
            mFacebookLikeButton.setVisibility(View.INVISIBLE);
        } else {
            mFacebookLikeView.setVisibility(View.INVISIBLE);
            mFacebookLikeButton.setVisibility(View.VISIBLE);
        }

    }

    private void initVariable() {
        // 标识
        myViewPager = (MyViewPager) findViewById(R.id.view_pager);
        mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        mClose = (ImageView) findViewById(R.id.close);

        // View
        mLikeListView = (ListView) getLayoutInflater().inflate(R.layout.like_list_view, null);
        mShareListView = (ListView) getLayoutInflater().inflate(R.layout.share_list_view, null);
        mInviteListView = (ListView) getLayoutInflater().inflate(R.layout.invite_list_view, null);
        mFacebookLikeView = (LikeView) findViewById(R.id.facebook_like_view);
        mFacebookLikeButton = (Button) findViewById(R.id.facebook_like_button);
        mFacebookShareButton = (Button) findViewById(R.id.facebook_share_button);
        mFacebookInviteButton = (Button) findViewById(R.id.facebook_invite_button);
    }


    private void initListener() {
        // The dialog handles all clicks through its own onClick(View), and the indicator's page
        // events through onPageSelected.
        mClose.setOnClickListener(this);
        mFacebookLikeButton.setOnClickListener(this);
        mFacebookShareButton.setOnClickListener(this);
        mFacebookInviteButton.setOnClickListener(this);
        mViewPagerIndicator.setViewPagerListener(this);
    }

    private void initListViewAdapter() {
        // Needs the lists from initVariable, since each adapter is set on its list right away.
        mLikeListViewAdapter = new LikeListViewAdapter(getContext());
        mLikeListView.setAdapter(mLikeListViewAdapter);
        mShareListViewAdapter = new ShareListViewAdapter(getContext());
        mShareListView.setAdapter(mShareListViewAdapter);
        mInviteListViewAdapter = new InviteListViewAdapter(getContext());
        mInviteListView.setAdapter(mInviteListViewAdapter);
    }

    @Override
    public void onClick(View v) {
        // Each action button only records its FacebookCode and starts the token check. The action
        // itself runs later from checkFacebookOpenId or mFacebookLoginCallBack.
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.facebook_share_button) {
            facebookCode = FacebookCode.Share.getCode();
            checkFacebookToken();
        } else if (id == R.id.facebook_invite_button) {
            facebookCode = FacebookCode.Invite.getCode();
            checkFacebookToken();
        } else if (id == R.id.facebook_like_button) {
            facebookCode = FacebookCode.Like.getCode();
            checkFacebookToken();
        }
    }

    private void share() {
        if (mShareData != null) {
            String contentUrl = mShareData.contentUrl;
            String contentTitle = mShareData.contentTitle;
            String contentDesc = mShareData.contentDesc;
            String imageUrl = mShareData.imageUrl;
            // The share result arrives in innerCallBack.
            FacebookSocialAction.getInstance().share(contentTitle, contentUrl, contentDesc, imageUrl, innerCallBack);
        }
    }


    private void invite() {
        if (mInviteData != null) {
            // The third argument is passed as null. The result arrives in innerCallBack.
            FacebookSocialAction.getInstance().inviteFriend(mInviteData.title, mInviteData.message, null, innerCallBack);
        }
    }

    /**
     * Maps share and invite results to event codes. Only the two success codes also report to the
     * server (which reloads the lists) and show a toast. Status codes not listed are ignored.
     */
    private ApiCallBack<FacebookResult> innerCallBack = new ApiCallBack<FacebookResult>() {
        @Override
        public void onFinished(int i, FacebookResult data) {
            Log.d("RootViewDialog innerCallBack onFinished statusCode :" + i);
            switch (i) {
                case Constants.StatusCode.FACEBOOK_SHARE_SUCCESS:
                    notifyObservers(getEventMessage(6));
                    // 更新数据，通知服务器Facebook action
                    notifyFacebookActivity("share");
                    UIUtil.showLongToast(mContext, R.string.velvonex_facebook_share_success);
                    break;
                case Constants.StatusCode.FACEBOOK_SHARE_CANCEL:
                    notifyObservers(getEventMessage(8));
                    break;
                case Constants.StatusCode.FACEBOOK_SHARE_FAIL:
                    notifyObservers(getEventMessage(7));
                    break;
                case Constants.StatusCode.INVITE_FRIEND_SUCCESS:
                    notifyObservers(getEventMessage(2));
                    // 更新数据，通知服务器Facebook invite
                    notifyFacebookActivity("invite");
                    UIUtil.showLongToast(mContext, R.string.velvonex_facebook_invite_success);
                    break;
                case Constants.StatusCode.INVITE_FRIEND_FAIL:
                    notifyObservers(getEventMessage(4));
                    break;
                case Constants.StatusCode.INVITE_FRIEND_CANCEL:
                    notifyObservers(getEventMessage(3));
                    break;
            }
        }
    };


    @Override
    public void onClick() {
        // Called from an ErrorView's refresh button. It first puts loading views back on all three
        // pages, so the user sees progress, then requests the data again.
        List<View> list = new ArrayList<>();
        list.add(View.inflate(getContext(), R.layout.loading_view, null));
        list.add(View.inflate(getContext(), R.layout.loading_view, null));
        list.add(View.inflate(getContext(), R.layout.loading_view, null));
        myPagerAdapter.setViews(list);
        myPagerAdapter.notifyDataSetChanged();
        requestServerData();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The indicator forwards page changes here, so the buttons follow the page shown.
        switchButton(position);
    }

    @Override
    public void onPageScrollStateChanged(int statue) {

    }

    /**
     * <p>
     * 根据ViewPager的页面切换Button
     */
    private void switchButton(int position) {
        // All three pages apply the same LikeView-or-button rule; only the share and invite
        // buttons and the event code differ. For example, position 1 shows the share button, hides
        // the invite button and sends code 5. Positions outside 0 to 2 change nothing.
        switch (position) {
            // Like page
            case 0:
                if (isFacebookAccount()) {
                    mFacebookLikeView.setVisibility(View.VISIBLE);
                    mFacebookLikeButton.setVisibility(View.INVISIBLE);
                } else {
                    mFacebookLikeView.setVisibility(View.INVISIBLE);
                    mFacebookLikeButton.setVisibility(View.VISIBLE);
                }
                mFacebookShareButton.setVisibility(View.INVISIBLE);
                mFacebookInviteButton.setVisibility(View.INVISIBLE);
                notifyObservers(getEventMessage(9));
                break;
            // Share page
            case 1:
                if (isFacebookAccount()) {
                    mFacebookLikeView.setVisibility(View.VISIBLE);
                    mFacebookLikeButton.setVisibility(View.INVISIBLE);
                } else {
                    mFacebookLikeView.setVisibility(View.INVISIBLE);
                    mFacebookLikeButton.setVisibility(View.VISIBLE);
                }
                mFacebookShareButton.setVisibility(View.VISIBLE);
                mFacebookInviteButton.setVisibility(View.INVISIBLE);
                notifyObservers(getEventMessage(5));
                break;
            // Invite page
            case 2:
                if (isFacebookAccount()) {
                    mFacebookLikeView.setVisibility(View.VISIBLE);
                    mFacebookLikeButton.setVisibility(View.INVISIBLE);
                } else {
                    mFacebookLikeView.setVisibility(View.INVISIBLE);
                    mFacebookLikeButton.setVisibility(View.VISIBLE);
                }
                mFacebookShareButton.setVisibility(View.INVISIBLE);
                mFacebookInviteButton.setVisibility(View.VISIBLE);
                notifyObservers(getEventMessage(1));
                break;
            default:
                break;
        }
    }

    private EventMessage getEventMessage(int eventCode) {
        // Builds a new map for each event, with the context and the current user's uid and name
        // read from AccountManager.
        Map<String, Object> map = new HashMap<>();
        map.put("context", mContext);
        map.put("user_id", AccountManager.newInstance(mContext).getUser().getUid());
        map.put("user_name", AccountManager.newInstance(mContext).getUser().getName());
        return new EventMessage(eventCode, map);
    }

    private void notifyObservers(EventMessage eventMessage) {
        // Forwards the event to the shared EventObservable instance.
        EventObservable.getInstance().notifyObservers(eventMessage);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unlike the other events, this one carries only the context, not the user map.
        notifyObservers(new EventMessage(13, getContext()));
    }

    private void checkFacebookToken() {
        Log.d("RootViewDialog checkFacebookToken");
        // The login result goes to mFacebookLoginCallBack, whose FACEBOOK_LOGIN_SUCCESS case comes
        // back to checkIsFacebookAccount.
        if (AccessToken.getCurrentAccessToken() == null) {
            // 没有Token，先进行Facebook登录
            login = ActionClassConfiguration.newInstance().getAccountAction().login(mContext, new Model(mContext), Constants.LoginType.FACEBOOK, mFacebookLoginCallBack);
        } else {
            // 有fb的token，就继续判断uid正确与否
            checkIsFacebookAccount(AccessToken.getCurrentAccessToken().getUserId());
        }
    }

    private void checkIsFacebookAccount(String openId) {
        Log.d("RootViewDialog checkIsFacebookAccount");
        // A Facebook game account only needs its openId compared. Any other account type is bound
        // to this Facebook id instead, with the result sent to mFacebookLoginCallBack.
        int userType = AccountManager.newInstance(mContext).getAccount().getUserType();
        if (userType == Constants.UserType.FACEBOOK) { // 用Facebook login，进行token匹配
            checkFacebookOpenId(openId);
        } else { // 非Facebook login 进行帐号绑定流程
            // progress
            DialogHelper.showProgressDialog(mContext, R.string.velvonex_bind_account_process);
            // The bind model copies the current account's user name into both the name and the
            // nick name, and carries the Facebook openId with user type FACEBOOK.
            Model model = new Model(mContext);
            model.getUser().setUser_from("facebook");
            model.getUser().setUser_type(Constants.UserType.FACEBOOK);
            model.getUser().setUser_name(AccountManager.newInstance(mContext).getAccount().getUserName());
            model.getUser().setNick_name(AccountManager.newInstance(mContext).getAccount().getUserName());
            model.getUser().setOpenid(openId);
            ActionClassConfiguration.newInstance().getAccountAction().bindAccount(mContext, model, mFacebookLoginCallBack);
        }
    }

    private void checkFacebookOpenId(String openId) {
        Log.d("RootViewDialog checkFacebookOpenId");
        // token匹配成功，重新申请操作
        if (AccountManager.newInstance(mContext).getAccount().getOpenId().equals(openId)) {
            if (facebookCode == FacebookCode.Share.getCode()) {
                share();
            } else if (facebookCode == FacebookCode.Invite.getCode()) {
                invite();
            } else if (facebookCode == FacebookCode.Like.getCode()) {
                UIUtil.showLongToast(mContext, R.string.velvonex_facebook_press_like_again);
                // 显示Like按钮
                mFacebookLikeView.setVisibility(View.VISIBLE);
                mFacebookLikeButton.setVisibility(View.INVISIBLE);
            }

        } else {
            // token匹配失败
            UIUtil.showLongToast(mContext, R.string.velvonex_facebook_error_account);
        }
    }

    private ApiCallBack<LoginResult> mFacebookLoginCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int statusCode, LoginResult data) {
            // 登录或绑定结束，隐藏进度对话框
            DialogHelper.hideProgressDialog();
            // Example chain for a guest account with no token: Share sets facebookCode to 2 and
            // login returns FACEBOOK_LOGIN_SUCCESS. checkIsFacebookAccount then starts a bind, and
            // the bind returning LOGIN_SUCCESS runs share(). Status codes not listed are ignored.
            switch (statusCode) {
                // 登陆成功
                case Constants.StatusCode.LOGIN_SUCCESS:
                    if (facebookCode == FacebookCode.Share.getCode()) {
                        share();
                    } else if (facebookCode == FacebookCode.Invite.getCode()) {
                        invite();
                    } else if (facebookCode == FacebookCode.Like.getCode()) {
                        UIUtil.showLongToast(mContext, R.string.velvonex_facebook_press_like_again);
                        // 显示Like按钮
                        mFacebookLikeView.setVisibility(View.VISIBLE);
                        mFacebookLikeButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                // 使用非Facebook帐号
                case Constants.StatusCode.FACEBOOK_LOGIN_SUCCESS:
                    // Uses the id from the login result rather than AccessToken.
                    String openId = data.getAccount().getOpenId();
                    // 校验当前使用的是Facebook帐号
                    checkIsFacebookAccount(openId);
                    break;
                // 使用Facebook帐号登录，但是token异常
                case Constants.StatusCode.FACEBOOK_LOGIN_FAIL:
                    // token异常
                    UIUtil.showLongToast(mContext, R.string.velvonex_facebook_login_fail);
                    break;
                case Constants.StatusCode.LOGIN_FAIL:
                    // 登陆失败
                    UIUtil.showLongToast(mContext, data.getMessage());
                    break;
            }
        }
    };

    /**
     * 用于like、share、invite前的Facebook token校验
     */
    private enum FacebookCode {
        /**
         * The codes are only compared with facebookCode, whose starting value of 0 matches none of
         * them.
         */
        Like(1),
        Share(2),
        Invite(3);

        private int code;

        FacebookCode(int code) {
            this.code = code;
        }

        int getCode() {
            return code;
        }
    }

    /**
     * Filled by handleShareData from the server's share fields and read only by share().
     */
    private class ShareData {
        String contentTitle;
        String contentUrl;
        String imageUrl;
        String contentDesc;

    }

    /**
     * Filled by handleInviteData and read only by invite().
     */
    private class InviteData {
        String title;
        String message;
    }


}
