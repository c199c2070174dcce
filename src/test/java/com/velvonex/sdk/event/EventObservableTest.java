/*
 * Checks that an account event sent through the shared EventObservable is stored under its name,
 * and that a SEND_EVENT message sends the stored events to the server's statistics and clears
 * them. Order matters: the event must be stored before SEND_EVENT is given.
 */
package com.velvonex.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.velvonex.sdk.db.EventBean;
import com.velvonex.sdk.db.EventDao;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.testing.Sdk;
import com.velvonex.sdk.testing.ServerTest;
import com.velvonex.sdk.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class EventObservableTest extends ServerTest {

    @Test
    public void anAccountEventIsStoredUnderItsNameAndSentOnSendEvent() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_LOGIN_GUEST, screen));
        // Code -1 stores nothing, so only one unsent event is found.
        EventObservable.getInstance().notifyObservers(new EventMessage(-1, screen));

        List<EventBean> unsent = EventDao.getInstance(screen).prepareSendData(Constants.EventType.ACCOUNT);
        assertEquals(1, unsent.size());
        assertEquals(AccountEvent.Name.NEW_LOGIN_GUEST, unsent.get(0).getName());

        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.SEND_EVENT, screen));
        // The unsent store is empty right after the notify, while the server entry still has to be
        // awaited.
        assertTrue(EventDao.getInstance(screen).prepareSendData(Constants.EventType.ACCOUNT).isEmpty());
        Sdk.await(() -> server.statistics().size() == 1);
        JsonObject sent = server.statistics().get(0).getAsJsonObject("analysis_data");
        assertEquals(AccountEvent.Name.NEW_LOGIN_GUEST, sent.get("event").getAsString());
    }
}
