/*
 * Picks which entry screen to open and reports the choice through a JudgeCallback. Users who have
 * not confirmed the protocol go to it first. If the LOAD_LAST_ACCOUNT_NECESSARY flag is set, a
 * progress dialog is shown and a usable previous account is polled for up to four times. The flag
 * is cleared when polling ends either way. Any route other than auto-login ends in judgeAtyJumpTo,
 * which opens a stored screen class or the index login.
 */
package com.velvonex.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import com.velvonex.sdk.core.R;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.widget.DialogHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxUtil {

    /**
     * Preference key whose value is a fully qualified class name for Class.forName; an empty value
     * means the index login.
     */
    private static final String JUMP_TO_ACTIVITY = "JUMP_TO_ACTIVITY";
    private static RxUtil instance;
    /**
     * Set in onSubscribe before any onNext, so both onNext and onComplete can cancel the poll.
     */
    private Disposable mDisposable;

    private RxUtil() {
    }

    public static synchronized RxUtil getInstance() {
        if (instance == null) {
            synchronized (RxUtil.class) {
                instance = new RxUtil();
            }
        }
        return instance;
    }

    public void judgeWhichAtyGoTo(final Context context, final JudgeCallback callback) {
        if (!AccountManager.newInstance(context).isUserConfirmProtocol()) {
            callback.goToProtocol();
            return;
        }

        // The flag reads false when absent, so polling happens only after true has been stored
        // under this key.
        if (!FileUtil.getBooleanFromSharedPreferences(context, "LOAD_LAST_ACCOUNT_NECESSARY", FileUtil.VELVONEX_FILE)) {
            judgeAtyJumpTo(context, callback);
            return;
        }

        DialogHelper.showProgressDialog(context, R.string.velvonex_last_account_loading);

        // 每秒检查一次上次的账号是否可用，最多检查4次
        Observable.intervalRange(0, 4, 0, 1000, TimeUnit.MILLISECONDS)
                .take(4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Boolean>() {
                    @Override
                    public Boolean apply(Long i) throws Exception {
                        // Ticks 0 to 3 arrive about 0, 1, 2 and 3 seconds after subscribing. The
                        // tick value is ignored, and because observeOn comes before map, each
                        // check runs on the main thread.
                        return AccountManager.newInstance(context).judgeAccountAvailable(context);
                    }
                })
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        RxUtil.this.mDisposable = disposable;
                    }

                    @Override
                    public void onNext(Boolean judgeAccountAvailable) {

                        Log.d("onNext done ++ " + judgeAccountAvailable);
                        // A false result just waits for the next tick. The first true result, for
                        // example on the third tick about two seconds in, disposes the poll, so
                        // onComplete does not also route.
                        if (judgeAccountAvailable == Boolean.FALSE) return;
                        if (!judgeAccountAvailable) return;
                        if (!mDisposable.isDisposed()) mDisposable.dispose();

                        FileUtil.saveToSharedPreferences(context, "LOAD_LAST_ACCOUNT_NECESSARY", false, FileUtil.VELVONEX_FILE);
                        DialogHelper.hideProgressDialog();
                        // Availability is checked again after the dialog hides; only if it still
                        // holds is goToAutoLogin called.
                        if (!AccountManager.newInstance(context).judgeAccountAvailable(context)) {
                            judgeAtyJumpTo(context, callback);
                        } else {
                            callback.goToAutoLogin();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        Log.d("onError ++ " + throwable.getMessage());
                        // A stream error is routed the same way as running out of attempts.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {

                        // Reached after the fourth tick finds no account, about three seconds in.
                        // It clears the flag so later launches skip polling.
                        Log.d("onComplete ++ has not last account");
                        if (!mDisposable.isDisposed()) mDisposable.dispose();
                        FileUtil.saveToSharedPreferences(context, "LOAD_LAST_ACCOUNT_NECESSARY", false, FileUtil.VELVONEX_FILE);
                        DialogHelper.hideProgressDialog();
                        judgeAtyJumpTo(context, callback);
                    }
                });
    }

    public void judgeAtyJumpTo(Context context, JudgeCallback callback) {
        String activityName = FileUtil.getStringFromSharedPreferences(context, JUMP_TO_ACTIVITY, FileUtil.VELVONEX_FILE);
        // A missing key reads as "" from FileUtil, which sends the user to the index login.
        if (activityName.equals("")) {
            callback.goToIndexLogin();
        } else {
            Class<?> c;
            try {
                // A name that does not resolve to a class falls back to the index login; a
                // resolved screen is given an empty Bundle.
                c = Class.forName(FileUtil.getStringFromSharedPreferences(context, JUMP_TO_ACTIVITY, FileUtil.VELVONEX_FILE));
                callback.goToOtherLogin(new Bundle(), c);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                callback.goToIndexLogin();
            }
        }
    }

    public interface JudgeCallback {

        void goToProtocol();

        void goToAutoLogin();

        void goToIndexLogin();

        void goToOtherLogin(Bundle bundle, Class<?> c);
    }

}
