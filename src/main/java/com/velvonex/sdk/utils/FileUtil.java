/*
 * Saves and reads string, int, long, float and boolean values in Android SharedPreferences files
 * chosen by name. The single-key write overloads wrap their pair in one-element arrays and call
 * the array versions. Every call goes through getSharedPreferences, which keeps one
 * SharedPreferences instance, and the name it was opened for, in static fields shared by all
 * methods. A batch write puts each key with the value at the same index into one editor and
 * commits once. Reads of absent keys return fixed fallbacks: an empty string, -1 for numbers, and
 * false for booleans unless the caller passes a default.
 */
package com.velvonex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FileUtil {

    /**
     * Preference file name that RxUtil uses for its login flag and for the stored screen class
     * name.
     */
    public static final String VELVONEX_FILE = "velvonex_file";
    /**
     * Instance opened for sharedPreferencesName. The read methods also assign the getter's return
     * value back to this field.
     */
    private static SharedPreferences sharedPreferences;
    private static String sharedPreferencesName;

    /**
     * The cached instance is reused only when the requested name matches the last one; otherwise
     * the named file is opened in private mode and becomes the cache. The context is used only on
     * a miss, so a hit returns the object from the earlier call. Alternating between two names
     * reopens the file on each switch.
     */
    private static SharedPreferences getSharedPreferences(Context context, String fileName) {
        if (sharedPreferences == null || !fileName.equals(sharedPreferencesName)) {
            sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            sharedPreferencesName = fileName;
        }
        return sharedPreferences;
    }

    private static SharedPreferences.Editor getEditor(Context context, String fileName) {
        return getSharedPreferences(context, fileName).edit();
    }

    /**
     * 写数据到Preferences
     */
    public static void saveToSharedPreferences(Context context, String[] key, String[] value,
            String fileName) {
        // Values are paired with keys by position, so key[i] gets value[i]. A value array shorter
        // than the key array throws ArrayIndexOutOfBoundsException before commit, so nothing from
        // the batch is written. Extra values are ignored, and an empty key array commits no
        // changes.
        SharedPreferences.Editor editor = getEditor(context, fileName);

        int i = 0;
        for (String sting : key) {

            editor.putString(sting, value[i]);
            i++;
        }

        //将数据写入文件中

        editor.commit();

    }

    /**
     * Sends the single pair through the same put-and-commit path as the batch writer.
     */
    public static void saveToSharedPreferences(Context context, String key, String value,
            String fileName) {
        saveToSharedPreferences(context, new String[]{key}, new String[]{value}, fileName);
    }

    public static void saveToSharedPreferences(Context context, String[] key, int[] value,
            String fileName) {
        // Uses the same positional pairing and single commit as the string batch, but stores each
        // entry with putInt.
        SharedPreferences.Editor editor = getEditor(context, fileName);

        int i = 0;
        for (String sting : key) {

            editor.putInt(sting, value[i]);
            i++;

        }

        //将数据写入文件中

        editor.commit();

    }

    public static void saveToSharedPreferences(Context context, String key, int value,
            String fileName) {
        saveToSharedPreferences(context, new String[]{key}, new int[]{value}, fileName);
    }

    public static void saveToSharedPreferences(Context context, String[] key, long[] value,
            String fileName) {
        SharedPreferences.Editor editor = getEditor(context, fileName);

        int i = 0;
        for (String sting : key) {

            editor.putLong(sting, value[i]);
            i++;

        }

        //将数据写入文件中

        editor.commit();

    }

    public static void saveToSharedPreferences(Context context, String key, long value,
            String fileName) {
        saveToSharedPreferences(context, new String[]{key}, new long[]{value}, fileName);
    }

    public static void saveToSharedPreferences(Context context, String[] key, float[] value,
            String fileName) {
        SharedPreferences.Editor editor = getEditor(context, fileName);

        int i = 0;
        for (String sting : key) {

            editor.putFloat(sting, value[i]);
            i++;

        }

        //将数据写入文件中

        editor.commit();

    }

    public static void saveToSharedPreferences(Context context, String key, float value,
            String fileName) {
        saveToSharedPreferences(context, new String[]{key}, new float[]{value}, fileName);
    }

    public static void saveToSharedPreferences(Context context, String[] key, boolean[] value,
            String fileName) {
        SharedPreferences.Editor editor = getEditor(context, fileName);

        int i = 0;
        for (String sting : key) {

            editor.putBoolean(sting, value[i]);

            i++;
        }

        //将数据写入文件中

        editor.commit();


    }

    public static void saveToSharedPreferences(Context context, String key, boolean value,
            String fileName) {
        saveToSharedPreferences(context, new String[]{key}, new boolean[]{value}, fileName);
    }


    /**
     * 从Preferences中读取数据
     */
    public static String[] getStringFromSharedPreferences(Context context, String[] key,
            String fileName) {

        // Each key is read on its own, and the result keeps the length and order of key. A missing
        // key yields "", which RxUtil.judgeAtyJumpTo treats as nothing stored.
        sharedPreferences = getSharedPreferences(context, fileName);
        String[] string = new String[key.length];
        String defValue = "";

        int i = 0;
        for (String s : key) {

            string[i] = sharedPreferences.getString(s, defValue);
            i++;
        }
        return string;
    }

    public static String getStringFromSharedPreferences(Context context, String key,
            String fileName) {
        sharedPreferences = getSharedPreferences(context, fileName);
        return sharedPreferences.getString(key, "");
    }


    public static int[] getIntFromSharedPreferences(Context context, String[] key,
            String fileName) {
        sharedPreferences = getSharedPreferences(context, fileName);
        int[] i1 = new int[key.length];
        // Absent keys read as -1, so a stored -1 cannot be told apart from a missing entry. The
        // long and float readers behave the same way.
        int defValue = -1;

        int i = 0;
        for (String s : key) {
            i1[i] = sharedPreferences.getInt(s, defValue);
            i++;
        }

        return i1;
    }

    public static int getIntFromSharedPreferences(Context context, String key, String fileName) {
        sharedPreferences = getSharedPreferences(context, fileName);
        return sharedPreferences.getInt(key, -1);
    }

    public static long[] getLongFromSharedPreferences(Context context, String[] key,
            String fileName) {

        sharedPreferences = getSharedPreferences(context, fileName);
        long[] l = new long[key.length];
        long defValue = -1;

        int i = 0;
        for (String s : key) {
            l[i] = sharedPreferences.getLong(s, defValue);
            i++;
        }

        return l;
    }

    public static long getLongFromSharedPreferences(Context context, String key, String fileName) {

        sharedPreferences = getSharedPreferences(context, fileName);
        return sharedPreferences.getLong(key, -1);
    }

    public static float[] getFloatFromSharedPreferences(Context context, String[] key,
            String fileName) {

        sharedPreferences = getSharedPreferences(context, fileName);
        float[] absent = new float[key.length];
        float defValue = -1;

        int i = 0;
        for (String s : key) {

            absent[i] = sharedPreferences.getFloat(s, defValue);
            i++;
        }

        return absent;
    }

    public static float getFloatFromSharedPreferences(Context context, String key,
            String fileName) {
        sharedPreferences = getSharedPreferences(context, fileName);
        return sharedPreferences.getFloat(key, -1);
    }

    public static boolean[] getBooleanFromSharedPreferences(Context context, String[] key,
            String fileName) {

        sharedPreferences = getSharedPreferences(context, fileName);
        boolean[] b1 = new boolean[key.length];
        // Absent keys read as false here; the single-key form below lets the caller choose the
        // default.
        boolean b = false;

        int i = 0;
        for (String s : key) {

            b1[i] = sharedPreferences.getBoolean(s, b);
            i++;
        }

        return b1;
    }

    public static boolean getBooleanFromSharedPreferences(Context context, String key,
            String fileName) {
        // Delegates with false, so a missing flag such as LOAD_LAST_ACCOUNT_NECESSARY reads as not
        // set.
        return getBooleanFromSharedPreferences(context, key, fileName, false);
    }

    public static boolean getBooleanFromSharedPreferences(Context context, String key,
            String fileName, boolean defValue) {
        sharedPreferences = getSharedPreferences(context, fileName);
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * 删除数据
     */
    public static void removeValueFromSharedPreferences(Context context, String key,
            String fileName) {

        // Removes one key through the cached file lookup and commits at once; the commit result is
        // not checked.
        getEditor(context, fileName).remove(key).commit();
    }

}
