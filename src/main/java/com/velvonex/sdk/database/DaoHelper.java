/*
 * Hands out the account DAO from the session that DbHelper builds for the stored Application.
 */
package com.velvonex.sdk.database;

import android.app.Application;

import com.velvonex.sdk.database.entity.AccountDao;

/**
 * The DAOs of the session that DbHelper opened.
 */
public class DaoHelper {
    private static DaoHelper instance;
    private static Application mApp;

    private DaoHelper() {
    }

    public static DaoHelper getInstance(Application app) {
        if (instance == null) {
            instance = new DaoHelper();
            // Only the Application from the first call is kept; the app passed on later calls is
            // ignored.
            mApp = app;
        }
        return instance;
    }

    public AccountDao getAccountDao() {
        return DbHelper.getInstance(mApp).getDaoSession().getAccountDao();
    }
}
