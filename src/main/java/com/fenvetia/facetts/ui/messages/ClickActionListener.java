/*
 * Callback interface with a single cancel notification that takes no arguments and returns
 * nothing.
 */
package com.fenvetia.facetts.ui.messages;

public interface ClickActionListener {
    void onCancel();
}
