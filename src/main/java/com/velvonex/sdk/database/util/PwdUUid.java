package com.velvonex.sdk.database.util;

import android.app.Application;
import android.text.TextUtils;

import com.velvonex.sdk.utils.FileUtil;

import java.util.UUID;

/**
 * The database key: a UUID made on the first launch and kept, so that every later launch opens
 * the same database.
 */
public class PwdUUid {
    private static final String KEY = "velvonex_db_pwd";

    public static String getEncryptedPwd(Application app) {
        String pwd = FileUtil.getStringFromSharedPreferences(app, KEY, FileUtil.VELVONEX_FILE);
        if (TextUtils.isEmpty(pwd)) {
            pwd = UUID.randomUUID().toString();
            FileUtil.saveToSharedPreferences(app, KEY, pwd, FileUtil.VELVONEX_FILE);
        }
        return pwd;
    }
}
