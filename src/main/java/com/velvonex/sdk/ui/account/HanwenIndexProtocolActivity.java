package com.velvonex.sdk.ui.account;

import android.os.Bundle;
import android.view.View;

import com.ijunhai.sdk.hanwen.R;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;

/**
 * @Description 协议界面
 */
public class HanwenIndexProtocolActivity extends IndexProtocolActivity {
    @Override
    public void onClick(View view) {
        // Confirm records acceptance of the protocol and posts LOGIN_AGREE_ENTER. It then opens the
        // index screen with an empty bundle. Other clicks go to the superclass.
        if (view.getId() == R.id.confirm) {
            AccountManager.newInstance(this).confirmProtocol();

            EventObservable.getInstance().notifyObservers(new EventMessage(
                    AccountEvent.Code.LOGIN_AGREE_ENTER, this));

            Bundle param = new Bundle();
            startActivityForResult(HanwenAccountIndexActivity.class, param);
        } else {
            super.onClick(view);
        }
    }
}
