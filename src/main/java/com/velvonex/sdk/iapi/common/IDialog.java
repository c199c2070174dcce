/*
 * Shows a dialog with a message given as text or an int id, and hides it.
 */
package com.velvonex.sdk.iapi.common;

public interface IDialog {

    void showMyDialog(String message);

    void showMyDialog(int msgId);

    void hideMyDialog();
}
