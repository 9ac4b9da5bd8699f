/*
 * Notified by AndroidKeyboardWorkaround after it resizes the content for a shown or hidden
 * keyboard.
 */
package com.fenvetia.facetts.ui;

public interface KeyboardListener {
    void onKeyboardShown();

    void onKeyboardHidden();
}
