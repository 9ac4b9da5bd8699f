/*
 * Callback given to each FriendingForwardTask that ShareContactSendClickListener starts; onDone
 * and onError only delegate to the base Callback.
 */
package com.fenvetia.facetts.ui.messages;

import com.fenvetia.facetts.controller.callback.Callback;

class ForwardTaskCallback extends Callback {

    final ShareContactSendClickListener parent;

    ForwardTaskCallback(ShareContactSendClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDone(String result) {
        super.onDone(result);
    }

    @Override
    public void onError(String message, Throwable exception) {
        super.onError(message, exception);
    }
}
