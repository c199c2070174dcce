/*
 * Makes back on the email bind screen reopen the bind-account choices, passing along the same
 * login result and logout flag.
 */
package com.velvonex.sdk.ui.account;

import android.os.Bundle;

public class HanwenBindEmailActivity extends BindEmailActivity {
    @Override
    public void onBackPressed() {
        back();
    }
    @Override
    protected void back() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_info", getmLoginResult());
        bundle.putBoolean("from_logout_note_dialog", isFromLogoutNoteDialog());
        startActivityForResult(HanwenBindAccountActivity.class, bundle);
    }
}
