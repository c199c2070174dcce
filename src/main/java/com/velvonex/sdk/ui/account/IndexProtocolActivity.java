/*
 * Shows two agreement texts read from raw resources, each with a toggle button, and keeps the
 * confirm button gray and unclickable until both toggles are set. Each toggle keeps its state in
 * its view tag as a Boolean: onClick flips it, setBtnReverse restyles the button from it and
 * checkAllChecked recomputes the confirm state. Confirming records the acceptance through
 * AccountManager and opens AccountIndexActivity. Events are posted to EventObservable when the
 * screen is shown and when it is confirmed.
 */
package com.velvonex.sdk.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The protocol ui.
 */
public class IndexProtocolActivity extends BaseActivity implements View.OnClickListener {

    private TextView mLeftProtocolText;
    private TextView mRightProtocolText;
    private Button mLeftProtocolBtn;
    private Button mRightProtocolBtn;
    private Button mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_index_protocol_activity);
        initVariable();
        initListener();
        initView();
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.LOGIN_TERMS, this));
    }

    @Override
    public void initVariable() {
        mConfirm = (Button) findViewById(R.id.confirm);
        mLeftProtocolText = (TextView) findViewById(R.id.left_protocol_text);
        mRightProtocolText = (TextView) findViewById(R.id.right_protocol_text);
        mLeftProtocolBtn = (Button) findViewById(R.id.left_protocol_btn);
        mRightProtocolBtn = (Button) findViewById(R.id.right_protocol_btn);
    }

    @Override
    public void initListener() {
        mLeftProtocolBtn.setOnClickListener(this);
        mRightProtocolBtn.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The tags are set to false before setBtnReverse and checkAllChecked run. Both cast the
        // tag to Boolean and unbox it, so it cannot be left null.
        mConfirm.setClickable(false);
        mConfirm.setBackgroundResource(R.drawable.velvonex_button_gray);
        mLeftProtocolBtn.setTag(false);
        mRightProtocolBtn.setTag(false);
        setBtnReverse(mLeftProtocolBtn);
        setBtnReverse(mRightProtocolBtn);
        mLeftProtocolText.setText(getProtocolText(R.raw.velvonex_left_protocol));
        mRightProtocolText.setText(getProtocolText(R.raw.velvonex_right_protocol));
    }

    /**
     * Reads the raw resource line by line and joins the lines with '\n', so the result ends with a
     * newline whenever the resource has any lines. On an IOException it prints the stack trace and
     * returns an empty string. The reader is closed by try-with-resources.
     */
    private String getProtocolText(int id) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(getResources().openRawResource(id)))) {
            String s = null;
            while ((s = br.readLine()) != null) {
                sb.append(s + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_protocol_btn) {
            // Toggles the stored state: a null tag becomes false, otherwise the Boolean is
            // inverted, so false becomes true.
            mLeftProtocolBtn.setTag(mLeftProtocolBtn.getTag() != null && !(Boolean) mLeftProtocolBtn.getTag());
            setBtnReverse(mLeftProtocolBtn);
            checkAllChecked();
        } else if (id == R.id.right_protocol_btn) {
            mRightProtocolBtn.setTag(mRightProtocolBtn.getTag() != null && !(Boolean) mRightProtocolBtn.getTag());
            setBtnReverse(mRightProtocolBtn);
            checkAllChecked();
        } else if (id == R.id.confirm) {
            // The acceptance is recorded before the event is posted and the account index screen
            // is started.
            AccountManager.newInstance(this).confirmProtocol();
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.LOGIN_AGREE_ENTER, this));
            startActivityForResult(AccountIndexActivity.class, new Bundle());
        }
    }

    /**
     * Styles a toggle from its tag: true gives the gray 'read' look and makes the button
     * unclickable, and false gives the blue 'unread' look.
     */
    private void setBtnReverse(Button view) {
        if ((Boolean) view.getTag()) {
            view.setClickable(false);
            view.setBackground(getResources().getDrawable(R.drawable.velvonex_button_gray_default));
            view.setTextColor(getResources().getColor(R.color.velvonex_black));
            view.setText(R.string.velvonex_read_prolicy);
        } else {
            view.setBackground(getResources().getDrawable(R.drawable.velvonex_button_blue_press));
            view.setTextColor(getResources().getColor(R.color.velvonex_main_text));
            view.setText(R.string.velvonex_unread_prolicy);
        }
    }

    private void checkAllChecked() {
        // Confirm becomes clickable and orange only when both tags are true; any other combination
        // leaves it unclickable and gray.
        if ((Boolean) mRightProtocolBtn.getTag() && (Boolean) mLeftProtocolBtn.getTag()) {
            mConfirm.setClickable(true);
            mConfirm.setBackgroundResource(R.drawable.velvonex_button_orange);
        } else {
            mConfirm.setClickable(false);
            mConfirm.setBackgroundResource(R.drawable.velvonex_button_gray);
        }
    }
}
