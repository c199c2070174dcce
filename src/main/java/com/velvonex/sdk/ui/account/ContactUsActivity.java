/*
 * Contact page that shows a fixed layout and handles leaving it. A caller may pass src_activity (a
 * class name) and login_from in action_params. If it did, back reopens that class by reflection
 * with login_from; otherwise back just finishes.
 */
package com.velvonex.sdk.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;

/**
 * 功能描述：联系我们
 */

public class ContactUsActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mBack;
    private String srcActivity;
    private LoginFrom loginFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_contact_us);
        initVariable();
        initListener();
        initView();
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.SERVICE_PV,this));
    }

    @Override
    public void initVariable() {
        mBack = (ImageView) findViewById(R.id.back);
        // Here action_params is optional; without it both fields stay null and back simply
        // finishes.
        if (getIntent().getBundleExtra("action_params") != null) {
            srcActivity = getIntent().getBundleExtra("action_params").getString("src_activity");
            loginFrom = (LoginFrom) getIntent().getBundleExtra("action_params").getSerializable("login_from");
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so any click here means going back.
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        if (srcActivity != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putSerializable("login_from", loginFrom);
                // The stored class name is resolved with Class.forName. If it can't be found, the
                // stack trace is printed and this page stays open.
                startActivityForResult(Class.forName(srcActivity), bundle);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }
}
