/*
 * Shows a fixed-size confirm dialog with two buttons and reports which one was pressed. One lazily
 * created instance holds a single click listener that every dialog it shows shares. The listener
 * is read only when a button is clicked, so it can be set after showConfirmDialog by chaining on
 * the returned instance, but it must be set before either button is pressed.
 */
package com.velvonex.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.sdk.core.R;

public class AlertDialogUtil {

    private static AlertDialogUtil instance;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static AlertDialogUtil getInstance() {
        if (instance == null) {
            synchronized (AlertDialogUtil.class) {
                if (instance == null) {
                    instance = new AlertDialogUtil();
                }
            }
        }
        return instance;
    }

    private OnButtonClickListener onButtonClickListener;

    public AlertDialogUtil showConfirmDialog(@NonNull Activity context, ViewGroup parent, @NonNull String message, @NonNull String positive, @NonNull String negative, @NonNull Drawable positiveBackground, @NonNull Drawable negativeBackground) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // show() comes first because AlertDialog builds its own layout the first time it is shown.
        // Sizing the window and setting the content view afterwards keeps them from being replaced
        // by that layout.
        alertDialog.show();
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        layoutParams.width = dip2px(context, 330);
        layoutParams.height = dip2px(context, 160);
        alertDialog.getWindow().setAttributes(layoutParams);
        View view;
        // With no parent the layout is inflated without parent layout params. With a parent, that
        // parent supplies the params, but the view is not attached to it.
        if (parent == null) {
            view = View.inflate(context, R.layout.velvonex_dialog_confirm, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.velvonex_dialog_confirm, parent, false);
        }

        ((TextView) view.findViewById(R.id.message_tv)).setText(message);
        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setBackground(negativeBackground);
        cancelBtn.setText(negative);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, with NEGATIVE (1) and the dialog, and the dialog is
                // then dismissed whatever the listener did.
                onButtonClickListener.onButtonClick(OnButtonClickListener.NEGATIVE, alertDialog);
                alertDialog.dismiss();
            }
        });
        Button okBtn = view.findViewById(R.id.confirm_btn);
        okBtn.setText(positive);
        okBtn.setBackground(positiveBackground);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.onButtonClick(OnButtonClickListener.POSITIVE, alertDialog);
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().setContentView(view);
        return instance;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        int POSITIVE = 0;
        int NEGATIVE = 1;

        void onButtonClick(int which, AlertDialog alertDialog);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.75, 330 dip gives
     * 907.5 + 0.5 = 908 px, and 160 dip gives 440 + 0.5 = 440.5, which truncates to 440 px.
     */
    public static int dip2px(Context ctx, float dip) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
