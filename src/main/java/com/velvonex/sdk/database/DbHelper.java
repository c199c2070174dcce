/*
 * Opens the app's greenDAO database, optionally SQLCipher-encrypted, and hands out a DaoSession
 * kept in static fields. getInstance must come first because it records the Application and names
 * the database file after the package; initDb then opens the database and builds DaoMaster and
 * DaoSession from it. If the encrypted open fails, a new numbered file name is tried and initDb
 * runs again.
 */
package com.velvonex.sdk.database;

import android.app.Application;
import android.support.annotation.NonNull;

import com.velvonex.sdk.database.entity.DaoMaster;
import com.velvonex.sdk.database.entity.DaoSession;
import com.velvonex.sdk.database.util.PwdUUid;
import com.velvonex.sdk.utils.Log;

import net.sqlcipher.database.SQLiteException;

import org.greenrobot.greendao.database.Database;

public class DbHelper {

    /**
     * Replaced in getInstance by the package name plus ".db", e.g. "com.example.app.db".
     */
    private static String table_name = "default_cache.db";   //默认表名

    private static Database db;

    private static DaoMaster.DevOpenHelper devOpenHelper;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    /**
     * Counts failed encrypted opens; each failure puts the new count into the file name, so
     * com.example.app.db moves to com.example.app1.db, then com.example.app2.db.
     */
    private static int step;

    private static Application mApp;

    private static DbHelper dbHelper;

    /**
     * Double-checked locking lets only the first caller's Application be recorded; later calls
     * with another Application change nothing.
     */
    public static DbHelper getInstance(Application app) {
        if (dbHelper == null) {
            synchronized (DbHelper.class) {
                if (dbHelper == null) {
                    dbHelper = new DbHelper();
                    mApp = app;
                    table_name = mApp.getPackageName() + ".db";
                }
            }
        }
        return dbHelper;
    }


    /**
     * daoSession stays null until this completes, so getDaoSession before initDb returns null.
     */
    public void initDb(boolean encrypt) {
        devOpenHelper = new DaoMaster.DevOpenHelper(mApp, table_name, null);

        if (encrypt) {
            String pwd = PwdUUid.getEncryptedPwd(mApp);
            db = getEncryptedWritableDb(pwd);
            // Null means the open failed and getEncryptedWritableDb has already rerun initDb with
            // the next file name; returning here keeps the session built by that nested call
            // instead of overwriting it.
            if (db == null) {
                //解密打开数据库失败，直接return
                return;
            }
        } else {
            db = getWritableDb();
        }

        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /*
      非加密情况下
     */
    private static Database getWritableDb() {
        return devOpenHelper.getWritableDb();
    }

    /*
        加密情况下的解密
     */
    private Database getEncryptedWritableDb(@NonNull String encryptKey) {
        try {
            return devOpenHelper.getEncryptedReadableDb(encryptKey);
        } catch (SQLiteException e) {
            Log.e("数据库打不开或者未创建");
            step++;
            table_name = mApp.getPackageName() + String.valueOf(step) + ".db"; //打不开时换用带序号的库名重新初始化
            // The nested initDb reassigns the static db, daoMaster and daoSession; this method
            // still returns null afterwards, which is what makes the outer initDb stop.
            initDb(true);
        }
        return null;
    }

}
