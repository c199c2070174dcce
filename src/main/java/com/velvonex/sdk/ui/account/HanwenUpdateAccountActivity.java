/*
 * Handles the two buttons of the inherited update-account prompt: update_account opens
 * HanwenBindAccountActivity for a result, passing the current login result under user_info, and
 * posts BIND_NOW. remind_later closes the prompt and posts BIND_LATER.
 */
package com.velvonex.sdk.ui.account;

import android.os.Bundle;
import android.view.View;

import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.observer.EventMessage;

public class HanwenUpdateAccountActivity extends UpdateAccountActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update_account) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_info", getmLoginResult());
            startActivityForResult(HanwenBindAccountActivity.class, bundle);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.BIND_NOW, this));
        } else if (id == R.id.remind_later) {
            finish();
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.BIND_LATER, this));
        }
    }
}
