/*
 * Callback pair for a dialog's confirm and dismiss outcomes.
 */
package com.fenvetia.facetts.ui.discover;

public interface DialogActionListener {
    void onConfirm();
    void onDismiss();
}
