/*
 * Receives a dialog's confirm and cancel choices; in the cancel handler, onCancel takes the place
 * of the default dismiss.
 */
package com.fenvetia.facetts.ui.common;

public interface DialogListener {
    void onConfirm();

    void onCancel();
}
