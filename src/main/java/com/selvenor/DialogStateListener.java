/*
 * Callback pair a dialog holder reports when its dialog is shown and later dismissed.
 */
package com.selvenor;

public interface DialogStateListener {
    void onShow();

    void onDismiss();
}
