/*
 * Wraps greenDAO reads and writes on the Account table in RxJava ObservableOnSubscribe bodies, so
 * each query runs only when the returned source is subscribed, and runs again on every new
 * subscription. A process-wide instance keeps the Application from the first getInstance call, and
 * every body reaches the DAO through DaoHelper with it. Each body emits exactly one onNext and
 * calls neither onComplete nor onError. A database exception is logged and replaced by a fallback
 * value (empty list, blank Account or false), so subscribers must read those values as the failure
 * signal. Newest-first ordering relies on CreateTime, which updateAccountPwdInDb refreshes.
 */
package com.velvonex.sdk.database.util;

import android.app.Application;
import android.support.annotation.NonNull;

import com.velvonex.sdk.database.DaoHelper;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.database.entity.AccountDao;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ObservableHelper {

    private static ObservableHelper mObservableHelper;
    /**
     * Application from the first getInstance call; every subscription body passes it to
     * DaoHelper.getInstance.
     */
    private static Application mApp;

    /**
     * Double-checked: the unlocked test skips locking once the instance exists, and the second
     * test inside the lock stops two racing first calls from each creating one. An Application
     * passed on any later call is ignored.
     */
    public static ObservableHelper getInstance(@NonNull Application application) {
        if (mObservableHelper == null) {
            synchronized (ObservableHelper.class) {
                if (mObservableHelper == null) {
                    mObservableHelper = new ObservableHelper();
                    mApp = application;
                }
            }
        }
        return mObservableHelper;
    }

    /**
     * 获取所有账号数据
     */
    public ObservableOnSubscribe<List<Account>> getAllAccountObservable() {
        // The query runs at subscribe time, not when this method is called, and an empty table
        // yields an empty list.
        return new ObservableOnSubscribe<List<Account>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<Account>> e) {
                try {

                    //降序查询，数据库中最新数据在最前面
                    List<Account> accountList = DaoHelper
                            .getInstance(mApp)
                            .getAccountDao()
                            .queryBuilder()
                            .orderDesc(AccountDao.Properties.CreateTime)
                            .build()
                            .list();
                    // A null result becomes an empty list because RxJava 2 rejects null in onNext.
                    // If an exception occurs, it is logged and an empty list is emitted.
                    if (accountList != null) {
                        e.onNext(accountList);
                    } else {
                        e.onNext(new ArrayList<>());
                    }
                } catch (Exception e2) {
                    Log.e("getAllAccountObservable == " + e2.getMessage());
                    e.onNext(new ArrayList<>());
                }
            }
        };
    }

    /**
     * 获取最近一个登录账号
     */
    public ObservableOnSubscribe<Account> getLastLoginAccount() {
        // Uses the same newest-first query and keeps only the head, so the last login is the row
        // with the greatest CreateTime. When the table is empty or the query throws, a freshly
        // constructed Account is emitted instead of null, so callers must detect the no-account
        // case from its fields.
        return new ObservableOnSubscribe<Account>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Account> e) {
                try {
                    //降序查询，数据库中最新数据在最前面 取第一个数据
                    List<Account> accountList = DaoHelper
                            .getInstance(mApp)
                            .getAccountDao()
                            .queryBuilder()
                            .orderDesc(AccountDao.Properties.CreateTime)
                            .build()
                            .list();
                    if (accountList != null && accountList.size() > 0) {
                        e.onNext(accountList.get(0));
                    } else {
                        e.onNext(new Account());
                    }
                } catch (Exception e2) {
                    Log.e("getLastLoginAccount == " + e2.getMessage());
                    e.onNext(new Account());
                }
            }
        };
    }


    /**
     * 根据下发的配置信息获取特定登录类型的账号
     *
     * @param loginModes 下发的登录模式
     */
    public ObservableOnSubscribe<List<Account>> getAccountObservableByUserType(@NonNull String[] loginModes) {
        return new ObservableOnSubscribe<List<Account>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<Account>> e) {
                try {
                    // Builds one placeholder per login mode so the array can be bound directly as
                    // the arguments. For loginModes {"a","b"} the clause is "where (USER_TYPE = ?
                    // OR USER_TYPE = ?) ORDER BY CREATE_TIME DESC". An empty array produces "where
                    // ()", which SQLite rejects, so that case ends in the catch and emits an empty
                    // list.
                    String sqlString = "where (";
                    for (int i = 0; i < loginModes.length; i++) {
                        if (i == 0) {
                            sqlString = sqlString + "USER_TYPE = ?";
                        } else {
                            sqlString = sqlString + " OR USER_TYPE = ?";
                        }
                    }
                    sqlString = sqlString + ") ORDER BY CREATE_TIME DESC";

                    Log.d("getAccountObservableByUserType sql string is ==> " + sqlString);

                    // queryRaw appends this clause to the DAO's own SELECT and binds loginModes to
                    // the placeholders in array order, so the clause names table columns, not
                    // entity properties.
                    List<Account> accountList = DaoHelper
                            .getInstance(mApp)
                            .getAccountDao()
                            .queryRaw(sqlString, loginModes);
                    if (accountList != null) {
                        e.onNext(accountList);
                    } else {
                        e.onNext(new ArrayList<>());
                    }
                } catch (Exception e2) {
                    Log.e("getAccountObservableByUserType == " + e2.getMessage());
                    e.onNext(new ArrayList<>());
                }
            }
        };
    }

    /**
     * 添加一个新的账号数据
     *
     * @param account 新的账号数据
     */
    public ObservableOnSubscribe<Boolean> saveAccountObservable(@NonNull Account account, int... row) {

        // Matching rows are deleted before the insert, so saving an account that is already stored
        // replaces it instead of adding a duplicate.
        return new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) {
                try {
                    Log.d("saveAccountObservable has been take");

                    //根据userName或openId删除本地重复数据
                    QueryBuilder<Account> deleteQuery = DaoHelper
                            .getInstance(mApp)
                            .getAccountDao()
                            .queryBuilder();
                    // Facebook, Google and Naver accounts are keyed by OpenId and every other user
                    // type by UserName. deleteAccountObservable uses the same rule, so the two
                    // must change together.
                    if (account.getUserType() == Constants.UserType.FACEBOOK || account.getUserType() == Constants.UserType.GOOGLE || account.getUserType() == Constants.UserType.NAVER) {
                        deleteQuery.where(AccountDao.Properties.OpenId.eq(account.getOpenId()));
                    } else {
                        deleteQuery.where(AccountDao.Properties.UserName.eq(account.getUserName()));
                    }
                    List<Account> oldAccountList = deleteQuery.build().list();
                    // The deletes are not undone if the insert below throws; the caller then gets
                    // false with the old rows already removed.
                    for (Account oldAccount : oldAccountList) {
                        DaoHelper
                                .getInstance(mApp)
                                .getAccountDao()
                                .delete(oldAccount);
                    }


                    long rowId = DaoHelper
                            .getInstance(mApp)
                            .getAccountDao()
                            .insert(account);
                    // The insert returns the new row id, and any non-negative id counts as
                    // success. If an exception occurs, it is logged and false is emitted.
                    e.onNext(rowId >= 0);
                } catch (Exception e2) {
                    Log.e("saveAccountObservable == " + e2.getMessage());
                    e.onNext(false);
                }
            }
        };
    }

    /**
     * Removes every row with the same identity key as account, using the rule in
     * saveAccountObservable. It emits true even when nothing matched, and false only if the query
     * or a delete throws.
     */
    public ObservableOnSubscribe<Boolean> deleteAccountObservable(@NonNull Account account) {
        return new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) {
                try {
                    QueryBuilder<Account> queryBuilder = DaoHelper.getInstance(mApp).getAccountDao().queryBuilder();
                    if (account.getUserType() == Constants.UserType.FACEBOOK || account.getUserType() == Constants.UserType.GOOGLE || account.getUserType() == Constants.UserType.NAVER) {
                        queryBuilder.where(AccountDao.Properties.OpenId.eq(account.getOpenId()));
                    } else {
                        queryBuilder.where(AccountDao.Properties.UserName.eq(account.getUserName()));
                    }
                    List<Account> accountList = queryBuilder.build().list();
                    for (Account ac : accountList) {
                        DaoHelper.getInstance(mApp).getAccountDao().delete(ac);
                    }
                    e.onNext(true);
                } catch (Exception e2) {
                    e.onNext(false);
                    Log.e("deleteAccountObservable == " + e2.getMessage());
                }
            }
        };
    }

    /**
     * 更新用户账号在本地数据库的密码
     */
    public ObservableOnSubscribe<Boolean> updateAccountPwdInDb(@NonNull String userName, @NonNull String password) {
        // Matches on UserName alone, whatever the user type, and also stamps CreateTime with the
        // current time. That moves the updated rows to the front of the newest-first queries, so
        // getLastLoginAccount then returns this account. It emits true even when no row has that
        // user name.
        return new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) {
                try {
                    AccountDao accountDao = DaoHelper.getInstance(mApp).getAccountDao();

                    for (Account account : accountDao.queryBuilder().where(AccountDao.Properties.UserName.eq(userName)).build().list()) {
                        account.setPassword(password);
                        account.setCreateTime(new Date());
                        accountDao.update(account);
                    }
                    e.onNext(true);
                } catch (Exception e2) {
                    e.onNext(false);
                    Log.e("updateAccountPwdInDb == " + e2.getMessage());
                }

            }
        };
    }
}
