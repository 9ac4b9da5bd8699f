/*
 * Declares a single callback that notifies a listener of a cancellation.
 */
package com.fenvetia.facetts.ui.messages;

public interface FinishListener {

    void onCancel();

}
