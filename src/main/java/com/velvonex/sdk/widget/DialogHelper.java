/*
 * The progress dialog lives in one static field that every show and hide goes through; the pay
 * result dialog closes it first, then pairs an AlertDialog with a CountDownTimer of
 * PAY_RESULT_SECONDS. Ticks rewrite the button text with the seconds left, and the dismiss
 * listener is where the timer stops and the caller is told, whichever way the dialog closed.
 */
package com.velvonex.sdk.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.Button;

import com.velvonex.sdk.core.R;
import com.velvonex.sdk.utils.Constants;

/**
 * The SDK's progress dialog (one at a time) and the pay-result dialog.
 */
public class DialogHelper {
    private static final long PAY_RESULT_SECONDS = 3;
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, int msgId) {
        showProgressDialog(context, context.getString(msgId));
    }

    public static void showProgressDialog(Context context, String message) {
        // Closes the previous dialog first, so it is not left on screen with no field pointing at
        // it.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when already dismissed, so the next hide does nothing.
            progressDialog = null;
        }
    }

    /**
     * Shows the pay result for a few seconds; when it closes, by its button or by the countdown,
     * the listener hears once.
     */
    public static void showPayResultDialog(Context context, int code, String message, final CountdownListener listener) {
        hideProgressDialog();
        // Any code other than PAY_SUCCESS and PAY_CANCEL gets the failure title.
        int title = code == Constants.StatusCode.PAY_SUCCESS ? R.string.velvonex_pay_success
                : code == Constants.StatusCode.PAY_CANCEL ? R.string.velvonex_pay_cancel : R.string.velvonex_pay_fail;
        final String confirm = context.getString(R.string.velvonex_confirm_text);
        // A null click listener still closes the dialog on the button, which reaches the dismiss
        // listener below.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirm, null)
                .create();
        final CountDownTimer timer = new CountDownTimer(PAY_RESULT_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null) {
                    // Rounds the time left up to whole seconds: 2400 ms shows 3 and 1001 ms shows
                    // 2.
                    button.setText(confirm + " (" + (millisUntilFinished + 999) / 1000 + ")");
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, dismissing fires the same listener a button click
                // would.
                dialog.dismiss();
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Stops the timer when the button closed the dialog first, so onFinish does not
                // dismiss it again.
                timer.cancel();
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        dialog.show();
        timer.start();
    }

    public interface CountdownListener {
        void onFinished();
    }
}
