/*
 * A centred vertical layout built in code: a message line sits above a refresh button, and a tap
 * on the button is handed to the one registered listener. Only a Context constructor exists, so
 * the view is made in code and not from layout XML.
 */
package com.velvonex.sdk.facebooksocial.wiget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page that tells the server's data could not be had, with a button to load it again.
 */
public class ErrorView extends LinearLayout {
    private OnRefreshButtonClickListener listener;

    public interface OnRefreshButtonClickListener {
        void onClick();
    }

    public ErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText("데이터를 불러오지 못했습니다");
        addView(message);
        Button refresh = new Button(context);
        refresh.setText("새로고침");
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set does nothing.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        addView(refresh);
    }

    /**
     * Replaces any earlier listener; passing null turns the button's tap into a no-op.
     */
    public void setOnRefreshButtonClickListener(OnRefreshButtonClickListener listener) {
        this.listener = listener;
    }
}
