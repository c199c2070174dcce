/*
 * The work is done by the one observer that the private constructor registers on the lazily
 * created shared instance. A message is handled only if its obj is a Context, which both the event
 * database and the account lookup need. Names are found by reversing PayEvent.map, the
 * name-to-code table built from AccountEvent, so stored events and the events web pages post by
 * name use the same names.
 */
package com.velvonex.sdk.event;

import android.content.Context;

import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.db.EventBean;
import com.velvonex.sdk.db.EventDao;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.observer.Observable;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;

import java.util.Map;

/**
 * The account screens' event bus. Each AccountEvent code is stored in the event table under its
 * AccountEvent name, with the current user; code 42 (SEND_EVENT) sends the stored events to the
 * server's statistics log and marks them sent.
 */
public class EventObservable extends Observable {
    private static EventObservable instance;

    private EventObservable() {
        addObserver(new IObserver() {
            @Override
            public void update(IObservable observable, EventMessage eventMessage) {
                // Messages whose obj is not a Context, a null obj included, are dropped without a
                // log.
                if (!(eventMessage.obj instanceof Context)) {
                    return;
                }
                Context context = (Context) eventMessage.obj;
                if (eventMessage.what == AccountEvent.Code.SEND_EVENT) {
                    sendEvents(context);
                } else {
                    storeEvent(context, eventMessage.what);
                }
            }
        });
    }

    public static EventObservable getInstance() {
        if (instance == null) {
            instance = new EventObservable();
        }
        return instance;
    }

    private void storeEvent(Context context, int code) {
        String name = null;
        // A linear reverse lookup that walks the whole map, so if two names share a code, the last
        // one met in HashMap order wins.
        for (Map.Entry<String, Integer> entry : PayEvent.map.entrySet()) {
            if (entry.getValue() == code) {
                name = entry.getKey();
            }
        }
        // A code with no same-named AccountEvent.Name constant has no entry in the map; it is
        // logged and nothing is stored.
        if (name == null) {
            Log.d("EventObservable no event named for code " + code);
            return;
        }
        EventBean bean = new EventBean();
        bean.setName(name);
        bean.setType(Constants.EventType.ACCOUNT);
        User user = AccountManager.newInstance(context).getUser();
        Account account = AccountManager.newInstance(context).getAccount();
        // With no current user or account, empty strings are stored rather than null.
        bean.setUid(user == null ? "" : user.getUid());
        bean.setUserName(account == null ? "" : account.getUserName());
        EventDao.getInstance(context).add(bean);
    }

    private void sendEvents(Context context) {
        // Each row returned gets one statistics call with a fresh Model, and then is marked
        // is_send 1 and updated. The event name goes in analysis_data with data version "1.0", and
        // the user name goes in the model's user part.
        for (EventBean bean : EventDao.getInstance(context).prepareSendData(Constants.EventType.ACCOUNT)) {
            Model model = new Model(context);
            model.getAnalysis_data().setEvent(bean.getName());
            model.getAnalysis_data().setDate_ver("1.0");
            model.getUser().setUser_name(bean.getUserName());
            VelvonexHttpHelper.sendStatistics(context, model);
            bean.setIsSend(1);
            EventDao.getInstance(context).update(bean);
        }
    }
}
