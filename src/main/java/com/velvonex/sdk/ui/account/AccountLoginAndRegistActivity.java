/*
 * Hosts the login and register views in a swipeable pager, shares one callback with both, and
 * returns to the caller on a successful login. initVariable reads the launcher's bundle under
 * action_params. It caches src_activity in CacheUtil for back() and keeps loginFrom to send back
 * in the result. initView orders the pages, putting register first when FROM_PROTOCOL_ACTIVITY is
 * set in the cache, and reports page-view events as pages change. back, reached from the back
 * arrow or the system back key, reopens the source screen through the game context and clears the
 * cached src_activity, email and password.
 */
package com.velvonex.sdk.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.widget.AccountLoginView;
import com.velvonex.sdk.ui.widget.AccountRegistView;
import com.velvonex.sdk.ui.widget.MyPagerAdapter;
import com.velvonex.sdk.ui.widget.MyViewPager;
import com.velvonex.sdk.utils.CacheUtil;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginAndRegistActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private Context mContext;
    private MyViewPager myViewPager;
    private AccountLoginView accountLoginView;
    private AccountRegistView accountRegistView;
    private MyPagerAdapter myPagerAdapter;
    private LoginFrom loginFrom;

    /**
     * Returns the LoginFrom read from the launching bundle, or null if that bundle had none.
     */
    public LoginFrom getLoginFrom() {
        return loginFrom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_account_login_and_regist);
        initVariable();
        initView();
        initListener();

    }

    @Override
    public void initVariable() {
        mContext = this;
        myViewPager = (MyViewPager) findViewById(R.id.view_pager);
        mBack = (ImageView) findViewById(R.id.back);
        Intent intent = getIntent();
        if (intent != null) {
            // Reads the bundle stored under the same key that BaseActivity.startActivityForResult
            // uses for ACTION_PARAMS.
            if (intent.getBundleExtra("action_params").getString("src_activity") != null) {
                // Only a non-null src_activity replaces the cached one, so an earlier value stays
                // if this bundle has none. back() reads this value later.
                CacheUtil.getInstance().setValue("src_activity", intent.getBundleExtra("action_params").getString("src_activity"));
            }
            loginFrom = (LoginFrom) intent.getBundleExtra("action_params").getSerializable("login_from");
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);

    }

    @Override
    public void initView() {
        List<View> views = new ArrayList<View>();
        // 渠道统计登录页事件
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_PV, mContext));
        accountLoginView = new AccountLoginView(this, mApiCallBack);
        accountRegistView = new AccountRegistView(this, mApiCallBack);
        // A non-empty FROM_PROTOCOL_ACTIVITY puts the register page first. The flag is then reset
        // to empty, so it affects only this one opening.
        if (!TextUtils.isEmpty(CacheUtil.getInstance().getValue("FROM_PROTOCOL_ACTIVITY"))) {
            views.add(accountRegistView);
            views.add(accountLoginView);
            CacheUtil.getInstance().setValue("FROM_PROTOCOL_ACTIVITY", "");
        } else {
            views.add(accountLoginView);
            views.add(accountRegistView);
        }
        myPagerAdapter = new MyPagerAdapter(this, views);
        myViewPager.setPagingEnabled(true);
        myViewPager.setAdapter(myPagerAdapter);
        // Setting the limit to the page count keeps both views alive, so text typed on one page
        // survives swiping to the other.
        myViewPager.setOffscreenPageLimit(myPagerAdapter.getCount());
        myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The event is chosen by the page's view, whichever order initView gave them.
                if (myPagerAdapter.getItemPosition(accountLoginView) == position) {
                    EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_PV, mContext));
                } else if (myPagerAdapter.getItemPosition(accountRegistView) == position) {
                    EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_REGISTER_PV, mContext));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Asks for a new layout on every scroll step, so the pager measures itself again
                // while pages move.
                myViewPager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public <T> void handlerResult(int operator, T object) {
        LoginResult loginResult = (LoginResult) object;
        Intent intent = new Intent();
        intent.putExtra("user_info", loginResult);
        intent.putExtra("status_code", operator);
        intent.putExtra("show_auto_login_dialog", true);
        // Sends back the loginFrom from the launching bundle; for example, LoginFrom(1) when the
        // screen was opened from the index screen.
        intent.putExtra("login_from", loginFrom);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            back();
        }
    }

    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int operator, LoginResult result) {
            Log.d("AccountLoginAndRegistActivity mApiCallBack, statusCode = " + operator + ", " +
                          "loginResult = " + result);
            switch (operator) {

                case Constants.StatusCode.LOGIN_SUCCESS:
                    hideMyDialog();
                    handlerResult(operator, result);
                    break;

                case Constants.StatusCode.LOGIN_FAIL:
                    hideMyDialog();
                    // A failure only shows a toast, and the screen stays open so the user can try
                    // again.
                    UIUtil.showShortToast(mContext, result.getMessage());
                    break;

                case 21:
                    // Child views request a page switch with 21 or 27. The switch happens without
                    // animation, and onPageSelected reports its event as for a swipe.
                    myViewPager.setCurrentItem(myPagerAdapter.getItemPosition(accountLoginView), false);
                    break;

                case 27:
                    myViewPager.setCurrentItem(myPagerAdapter.getItemPosition(accountRegistView), false);
                    break;
                default:
                    break;
            }
        }
    };

    private void back() {
        Class clazz;
        // For example, when this screen was opened from AccountIndexActivity, src_activity holds
        // that class name and back reopens it. With no cached value, it falls back to
        // SwitchAccountActivity.
        String src_activity = CacheUtil.getInstance().getValue("src_activity");
        if (src_activity != null) {
            try {
                clazz = Class.forName(src_activity);
                // The overload launches through the game context and finishes this screen. If
                // ClassNotFoundException is thrown, it is only printed, and this screen stays
                // open.
                startActivityForResult(clazz, new Bundle());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            startActivityForResult(SwitchAccountActivity.class, new Bundle());
        }

        // Runs after the launch attempt, whether the class was found or not.
        clearCache();
    }

    private void clearCache() {
        CacheUtil.getInstance().remove("src_activity");
        CacheUtil.getInstance().remove("email");
        CacheUtil.getInstance().remove("password");
    }


    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the back arrow, in place of the default
        // finish.
        back();
    }
}
