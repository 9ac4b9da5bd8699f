/*
 * Callback the notification chooser uses to report that it was cancelled.
 */
package com.fenvetia.facetts.ui.live;

public interface LiveNotifChooserListener {
    void onCancel();
}
