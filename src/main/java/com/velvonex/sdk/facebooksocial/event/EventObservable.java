package com.velvonex.sdk.facebooksocial.event;

import android.content.Context;

import com.velvonex.sdk.db.EventBean;
import com.velvonex.sdk.db.EventDao;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.observer.Observable;
import com.velvonex.sdk.utils.Constants;

import java.util.Map;

/**
 * The Facebook social dialog's own event bus (its codes are not the account screens'): each
 * event is stored in the event table as a Facebook-social event, under its code, with the user of
 * the map it carries.
 */
public class EventObservable extends Observable {
    private static EventObservable instance;

    private EventObservable() {
        addObserver(new IObserver() {
            @Override
            public void update(IObservable observable, EventMessage eventMessage) {
                if (!(eventMessage.obj instanceof Map)) {
                    return;
                }
                Map<?, ?> map = (Map<?, ?>) eventMessage.obj;
                EventBean bean = new EventBean();
                bean.setName(String.valueOf(eventMessage.what));
                bean.setType(Constants.EventType.FACEBOOK_SOCIAL);
                bean.setUid((String) map.get("user_id"));
                bean.setUserName((String) map.get("user_name"));
                EventDao.getInstance((Context) map.get("context")).add(bean);
            }
        });
    }

    public static EventObservable getInstance() {
        if (instance == null) {
            instance = new EventObservable();
        }
        return instance;
    }
}
