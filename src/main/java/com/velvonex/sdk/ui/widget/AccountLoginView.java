/*
 * Builds a login form for a stored account, with a drop-down of accounts saved in the local
 * database, and hands a successful login back to the caller's callback. The two-argument
 * constructor inflates the layout and then runs initVariable, initView, initListener and
 * initAccount in that order, since each step uses the views or fields the step before it set up.
 * Clicks reach onClick or recyclerViewUIOnClick. Login goes through AccountAction with
 * innerCallBack. The arrow ImageView's Boolean tag records whether the saved-account list is open,
 * and handleOldAccountShowing, showOldAccounts and revertView keep it, the arrow's rotation and
 * the list's visibility in step.
 */
package com.velvonex.sdk.ui.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.database.api.CustomizeConsumer;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.account.AccountLoginAndRegistActivity;
import com.velvonex.sdk.ui.account.ContactUsActivity;
import com.velvonex.sdk.ui.account.ForgetPasswordActivity;
import com.velvonex.sdk.ui.account.ModifyPasswordActivity;
import com.velvonex.sdk.utils.AlertDialogUtil;
import com.velvonex.sdk.utils.CacheUtil;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.UIUtil;
import com.velvonex.sdk.utils.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述:账号登录页面
 */
public class AccountLoginView extends RelativeLayout implements View.OnClickListener, RecyclerViewItemUIClickListener {

    private BaseActivity mBaseActivity;
    private EmailEditText mAccount;
    private PasswordEditText mPassword;
    private Button mLogin;
    private TextView mForgetPassword;
    private TextView mModifyPassword;
    private TextView mContactUs;
    private RelativeLayout mGotoAccountRegister;
    private RecyclerView mOldAccount_rv;
    /**
     * Adapter for the saved-account list. It starts with the empty list made in initView and is
     * only refreshed through updateData in showOldAccounts.
     */
    private OldAccountAdapter oldAccountAdapter;
    private List<Account> oldAccounts;
    private ImageView mShowOldAccount;
    /**
     * User name of the account last removed through the list. showOldAccounts uses it to tell
     * whether the account field still shows that removed account, and clears it once the fields
     * are refilled.
     */
    private String mDeleteAccount = "";
    private Context mContext;

    /**
     * Outer callback supplied by the caller; only successful logins and the register click are
     * passed to it.
     */
    private ApiCallBack<LoginResult> mApiCallBack;

    /**
     * Builds nothing, so every view field stays null; only the two-argument constructor inflates
     * and wires the form.
     */
    public AccountLoginView(Context context) {
        super(context);
    }

    public AccountLoginView(Context context, ApiCallBack<LoginResult> callBack) {
        this(context);
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.velvonex_account_login, this);
        mApiCallBack = callBack;
        initVariable();
        initView();
        initListener();
        initAccount();
    }

    private void initVariable() {
        // The hosting context must be a BaseActivity, or this cast throws ClassCastException.
        mBaseActivity = (BaseActivity) getContext();
        mAccount = (EmailEditText) findViewById(R.id.edit_email);
        mPassword = (PasswordEditText) findViewById(R.id.edit_password);
        mLogin = (Button) findViewById(R.id.login);
        mForgetPassword = (TextView) findViewById(R.id.forget_password);
        mModifyPassword = (TextView) findViewById(R.id.modify_password);
        mContactUs = (TextView) findViewById(R.id.contact_us);
        mGotoAccountRegister = (RelativeLayout) findViewById(R.id.goto_account_register);
        mOldAccount_rv = (RecyclerView) findViewById(R.id.recycler_view);
        mShowOldAccount = (ImageView) findViewById(R.id.old_account_img);
    }

    private void initListener() {
        mLogin.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mModifyPassword.setOnClickListener(this);
        mContactUs.setOnClickListener(this);
        mGotoAccountRegister.setOnClickListener(this);
        mShowOldAccount.setOnClickListener(this);
    }

    private void initView() {
        // Restores whatever setCache stored before another screen was opened; initAccount may
        // overwrite both fields afterwards.
        mAccount.setText(CacheUtil.getInstance().getValue("email"));
        mPassword.setText(CacheUtil.getInstance().getValue("password"));
        mPassword.setStatus(false);
        HashMap<PasswordEditText.StringType, Boolean> map = new HashMap<>();
        map.put(PasswordEditText.StringType.MD5, false);
        mPassword.setUnReadableStrType(map);
        // The Boolean tag starts false, meaning the saved-account list is closed and the arrow is
        // not rotated.
        mShowOldAccount.setTag(false);
        // setStateListAnimator exists only from API 21, so older devices keep the button's default
        // press animation.
        if (Build.VERSION.SDK_INT >= 21) {
            mLogin.setStateListAnimator(null);
        }
        oldAccounts = new ArrayList<>();
        mOldAccount_rv.setVisibility(GONE);
        mOldAccount_rv.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));
        oldAccountAdapter = new OldAccountAdapter(oldAccounts);
        mOldAccount_rv.setAdapter(oldAccountAdapter);
        mOldAccount_rv.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        oldAccountAdapter.setOnItemUIClickListener(this);
    }

    private void initAccount() {
        // Loads saved accounts of user types "0" and "1" and reports them through accept. The
        // newest-listed account, at index 0, then fills both fields in place of the cached values.
        AccountManager.newInstance(mBaseActivity).getAccountsInDbByUserType(new String[]{"0", "1"}
                , new CustomizeConsumer<List<Account>>() {
            @Override
            public void accept(List<Account> accountList) throws Exception {
                // On an empty or null result the arrow is hidden, not removed, so the layout keeps
                // its space.
                if (accountList != null && accountList.size() > 0) {
                    mShowOldAccount.setVisibility(VISIBLE);
                    oldAccounts = accountList;
                    mAccount.setText(oldAccounts.get(0).getUserName());

                    // Sets a 40-character LengthFilter before filling the stored password;
                    // setFilters replaces any filters the field already had.
                    setMaxLength(mPassword, 40);
                    mPassword.setText(oldAccounts.get(0).getPassword());
                } else {
                    mShowOldAccount.setVisibility(INVISIBLE);
                }
            }
        });
    }

    private void toForgetPasswordActivity() {
        // Fields are cached before leaving so initView can refill them when the form is built
        // again.
        setCache();
        Bundle bundle = new Bundle();
        bundle.putSerializable("login_from",
                ((AccountLoginAndRegistActivity) getContext()).getLoginFrom());
        mBaseActivity.startActivityForResult(ForgetPasswordActivity.class, bundle);
    }

    private void toModifyPasswordActivity() {
        setCache();
        Bundle bundle = new Bundle();
        bundle.putSerializable("login_from"
                , ((AccountLoginAndRegistActivity) getContext()).getLoginFrom());
        mBaseActivity.startActivityForResult(ModifyPasswordActivity.class, bundle);
    }

    /**
     * Stores the trimmed account and password texts under the same "email" and "password" keys
     * that initView reads back.
     */
    private void setCache() {
        CacheUtil.getInstance().setValue("email", mAccount.getText().toString().trim());
        CacheUtil.getInstance().setValue("password", mPassword.getText().toString().trim());

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.forget_password) {
            // Each link reports its event to EventObservable before it opens its screen.
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_FORGOT, getContext()));
            toForgetPasswordActivity();
        } else if (viewId == R.id.modify_password) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_CHANGE, getContext()));
            toModifyPasswordActivity();
        } else if (viewId == R.id.login) {
            login();
        } else if (viewId == R.id.contact_us) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_SERVICE, getContext()));
            contactUs();
        } else if (viewId == R.id.goto_account_register) {
            // Reports code 27 with a null result to the caller's callback; this view does not open
            // any register screen itself.
            mApiCallBack.onFinished(27, null);
        } else if (viewId == R.id.old_account_img) {
            handleOldAccountShowing();
        }
    }

    private void handleOldAccountShowing() {
        if (mShowOldAccount == null) {
            return;
        }
        // Flips the open flag: a tag of false becomes true, and a missing tag becomes false. For
        // example, from a closed list (false) the tag becomes true, the arrow turns 0 to 180
        // degrees and the list is loaded.
        mShowOldAccount.setTag(mShowOldAccount.getTag() != null && !((boolean) mShowOldAccount.getTag()));
        revertView(mShowOldAccount, (boolean) mShowOldAccount.getTag());
        showOldAccounts((boolean) mShowOldAccount.getTag());
    }

    private void contactUs() {
        setCache();
        Bundle bundle = new Bundle();
        // Passes the host activity's class name so the contact screen knows which activity opened
        // it.
        bundle.putString("src_activity", getContext().getClass().getName());
        bundle.putSerializable("login_from", ((AccountLoginAndRegistActivity) getContext()).getLoginFrom());
        mBaseActivity.startActivityForResult(ContactUsActivity.class, bundle);
    }

    private void login() {
        // Stops before the keyboard is hidden or the progress dialog is shown when either field is
        // empty.
        if (!verifyInput()) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAccount.getWindowToken(), 0); //隐藏键盘
        ((BaseActivity) getContext()).showMyDialog(R.string.velvonex_login_process);

        Model model = new Model(getContext());
        //判断是邮箱 or 游客
        if (Validator.validateEmail(mAccount.getText().toString())) {
            model.getUser().setUser_from("email");
            model.getUser().setUser_type(Constants.UserType.OFFICIAL);
        } else {
            model.getUser().setUser_from("tourist");
            model.getUser().setUser_type(Constants.UserType.GUEST);
        }
        // The same trimmed text fills the nickname, user name and e-mail fields of the request.
        model.getUser().setNick_name(mAccount.getText().toString().trim());
        model.getUser().setUser_name(mAccount.getText().toString().trim());
        model.getUser().setEmail(mAccount.getText().toString().trim());
        // The typed password is passed through StringUtil.generatePassword before it is sent.
        model.getUser().setPassword(StringUtil.generatePassword(mPassword.getText().toString().trim()));
        // innerCallBack receives the result, and it must dismiss the progress dialog shown above.
        AccountAction.getInstance().login(getContext(), model, Constants.LoginType.VELVONEX, innerCallBack);
    }

    private ApiCallBack<LoginResult> innerCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int requestCode, LoginResult loginResult) {
            ((BaseActivity) getContext()).hideMyDialog();
            switch (requestCode) {
                case Constants.StatusCode.LOGIN_SUCCESS:
                    // Only LOGIN_SUCCESS reaches the caller's callback. LOGIN_FAIL only shows the
                    // server's message, and any other code leaves the form as it is.
                    mApiCallBack.onFinished(requestCode, loginResult);
                    break;
                case Constants.StatusCode.LOGIN_FAIL:
                    UIUtil.showShortToast(getContext(), loginResult.getMessage());
                    break;
            }

        }
    };

    private boolean verifyInput() {
        // The checks use the untrimmed text, so a field holding only spaces passes here and is
        // sent trimmed to empty.
        if (mAccount.getText().toString().isEmpty()) {
            UIUtil.showLongToast(getContext(), R.string.velvonex_email_null_limit);
            return false;
        }
        if (mPassword.getText().toString().isEmpty()) {
            UIUtil.showLongToast(getContext(), R.string.velvonex_password_null_limit);
            return false;
        }
        return true;
    }

    /**
     * Opening re-queries the database each time rather than reusing oldAccounts, so the list
     * reflects any deletions made since.
     */
    private void showOldAccounts(final boolean isVisibility) {
        if (isVisibility) {
            AccountManager.newInstance(mBaseActivity).getAccountsInDbByUserType(new String[]{"0", "1"}
                    , new CustomizeConsumer<List<Account>>() {
                @Override
                public void accept(List<Account> accountList) throws Exception {
                    if (accountList == null) {
                        // A null result is treated as an empty list, so the empty branch below
                        // hides the arrow.
                        accountList = new ArrayList<>();
                    }
                    oldAccounts = accountList;
                    oldAccountAdapter.updateData(oldAccounts);
                    if (oldAccounts.size() > 0) {
                        // Fields are refilled only when the account field is blank or still shows
                        // the account just deleted. For example, after deleting "a" while "a" was
                        // shown, mDeleteAccount is "a", so the fields switch to the first
                        // remaining account.
                        if (TextUtils.isEmpty(mAccount.getText().toString().trim())
                                || TextUtils.equals(mAccount.getText().toString().trim(), mDeleteAccount)) {
                            mAccount.setText(oldAccounts.get(0).getUserName());
                            mPassword.setText(oldAccounts.get(0).getPassword());
                            mDeleteAccount = "";
                        }

                        mOldAccount_rv.setVisibility(VISIBLE);
                    } else {
                        // With no accounts left, the flag, the arrow's rotation and the list are
                        // all reset, and the arrow is hidden so the list cannot be reopened.
                        mShowOldAccount.setTag(false);
                        revertView(mShowOldAccount, (boolean) mShowOldAccount.getTag());
                        mShowOldAccount.setVisibility(INVISIBLE);
                        mOldAccount_rv.setVisibility(GONE);
                    }
                }
            });
        } else {
            mOldAccount_rv.setVisibility(GONE);
        }
    }

    @Override
    public void recyclerViewUIOnClick(@NonNull View v, @NonNull Object... obj) {
        int viewId = v.getId();
        // The adapter must pass the clicked Account as the first extra argument.
        final Account accounts = (Account) obj[0];
        if (viewId == R.id.account_text) {
            mAccount.setText(accounts.getUserName());
            setMaxLength(mPassword, 40);
            mPassword.setText(accounts.getPassword());
            // Choosing an account toggles the flag again; the list was open, so this closes it and
            // turns the arrow back.
            handleOldAccountShowing();
        } else if (viewId == R.id.delete_img) {
            AlertDialogUtil.getInstance().showConfirmDialog((Activity) getContext(), null
                    , mContext.getResources().getString(R.string.velvonex_delete_account_make_sure)
                    , mContext.getResources().getString(R.string.velvonex_yes_text)
                    , mContext.getResources().getString(R.string.velvonex_no_text)
                    , mContext.getResources().getDrawable(R.drawable.velvonex_button_orange)
                    , mContext.getResources().getDrawable(R.drawable.velvonex_button_white))
                    .setOnButtonClickListener(new AlertDialogUtil.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(int btnIndex, AlertDialog dialog) {
                            // Only button index 0 deletes. A null account is replaced by an empty
                            // Account so deleteAccount still gets an object.
                            if (btnIndex == 0)
                                deleteAccount(accounts == null ? new Account() : accounts);
                        }
                    });
        }
    }

    /**
     * 设置密码输入框最大输入长度
     *
     * @param pwdEt
     */
    private void setMaxLength(EditText pwdEt, int maxLength) {
        // Used only on the password field, just before a stored password is filled in.
        pwdEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    private void deleteAccount(Account accounts) {
        Log.d("deleteAccount == " + accounts.getUserName());
        // Recorded before the database call so that showOldAccounts can compare it with the
        // account field after the deletion succeeds.
        mDeleteAccount = accounts.getUserName();
        AccountManager.newInstance(mBaseActivity).deleteAccountInDb(accounts, new CustomizeConsumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (aBoolean) {
                    Log.d("deleteAccount == success");
                    // Reloading with true keeps the list open and refreshes it. On failure only a
                    // log line is written, and mDeleteAccount keeps the name.
                    showOldAccounts(true);
                } else {
                    Log.d("deleteAccount == fail");
                }
            }
        });
    }

    private void revertView(View view, boolean flag) {
        // Pivots at the view's centre, using integer halves of its width and height, so the arrow
        // spins in place.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        ObjectAnimator mAnimator;
        if (flag) {
            // true turns the arrow from 0 to 180 degrees (open) and false turns it back, each over
            // 100 ms. Every call restarts from a fixed start angle, so the flag and the arrow stay
            // matched.
            mAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 180);
        } else {
            mAnimator = ObjectAnimator.ofFloat(view, "rotation", 180, 0);
        }
        mAnimator.setDuration(100);
        mAnimator.start();
    }

}
