/*
 * Stores tracking events in the "event" SQLite table opened through DBHelper. add records a new
 * event with the current Unix time, prepareSendData returns the unsent events of one type newest
 * first, and update writes name and is_send back by id. add and update each open a writable
 * database and close it when done.
 */
package com.velvonex.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class EventDao {

    /**
     * Created on the first getInstance call with that call's Context; later Context arguments are
     * ignored.
     */
    private static EventDao mInstance;
    private DBHelper mDBHelper;

    private EventDao(Context context) {
        mDBHelper = new DBHelper(context);
    }

    public static EventDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EventDao(context);
        }
        return mInstance;
    }

    public void add(EventBean bean) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", bean.getName());
        values.put("type", bean.getType());
        values.put("uid", bean.getUid());
        values.put("user_name", bean.getUserName());
        // create_time always comes from the clock at insert time; the bean's own create time is
        // not read.
        values.put("create_time", TimeUtil.unixTime());
        long id = db.insert("event", null, values);
        if (id == -1) {
            Log.e("EventDao add data error");
        }
        Log.d("EventDao add data success");
        values.clear();
        db.close();
    }

    public void update(EventBean bean) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", bean.getName());
        values.put("is_send", bean.getIsSend());

        long id = db.update("event", values, "id=?", new String[]{"" + bean.getId()});
        if (id < 1) {
            Log.e("EventDao add data error");
        }
        values.clear();
        db.close();
    }

    public List<EventBean> prepareSendData(int type) {
        List<EventBean> list = new ArrayList<>();
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        // Selects rows with is_send = 0 for the given type. The order of the column array fixes
        // the cursor indexes read below.
        Cursor c = db.query("event", new String[]{"id", "name",
                        "is_send", "type", "create_time", "user_name"},
                "type=?" + " and " + "is_send" + "=?", new String[]{"" + type, "0"}, null, null,
                "create_time desc");
        while (c.moveToNext()) {
            EventBean bean = new EventBean();
            bean.setId(c.getInt(0));
            bean.setName(c.getString(1));
            bean.setIsSend(c.getInt(2));
            // The type comes from the argument, which the where clause makes equal to the stored
            // value, so column index 3 is not read.
            bean.setType(type);
            bean.setCreateTime(c.getInt(4));
            bean.setUserName(c.getString(5));
            list.add(bean);
        }
        c.close();
        return list;
    }
}
