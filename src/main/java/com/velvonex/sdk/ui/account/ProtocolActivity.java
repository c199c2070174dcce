/*
 * Shows the agreement text from a raw resource with a back icon. Going back, by the icon or the
 * system key, stores this class's name in CacheUtil under FROM_PROTOCOL_ACTIVITY. It then asks the
 * account action class named in ActionClassConfiguration to open the login/register UI and
 * finishes.
 */
package com.velvonex.sdk.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.sdk.configuration.ActionClassConfiguration;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.CacheUtil;
import com.velvonex.sdk.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mProtocolTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_protocol);
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void initVariable() {
        mBack = (ImageView) findViewById(R.id.back);
        mProtocolTextView = (TextView) findViewById(R.id.protocol_text);
        // The text is read and set here, with '\n' after each line, and is also written to the
        // error log; an IOException leaves the text view unset.
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.velvonex_right_protocol)))) {
            String s = null;
            while ((s = br.readLine()) != null) {
                sb.append(s + "\n");
            }
            String text = sb.toString();
            Log.e(text);
            mProtocolTextView.setText(text);
        } catch (IOException e) {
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
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The cache entry is written before the login/register UI is opened, so it is already
        // present when that screen starts.
        CacheUtil.getInstance().setValue("FROM_PROTOCOL_ACTIVITY", ProtocolActivity.class.getName());
        toAccountLoginAndRegistActivity();
        finish();
    }

    // Opens the login/register UI through the configured account action class via reflection.
    private void toAccountLoginAndRegistActivity() {
        Properties names = ActionClassConfiguration.newInstance().getProperties();
        String accountAction = names.getProperty("accountAction");
        try {
            // Loads the class named by the accountAction property, gets its instance from the
            // static getInstance, called with a null receiver, and calls its public no-argument
            // invokeLoginAndRegisterUI on it. Any failure, including a missing property or method,
            // is printed and swallowed, so onBackPressed still finishes the activity.
            Class<?> cls = Class.forName(accountAction);
            Method m = cls.getDeclaredMethod("getInstance");
            Object obj = m.invoke(null);

            Method m2 = cls.getMethod("invokeLoginAndRegisterUI");
            m2.invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
