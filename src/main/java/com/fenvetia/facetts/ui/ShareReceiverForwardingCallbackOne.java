/*
 * Passes both outcomes unchanged to the base Callback, so it behaves exactly like Callback while
 * keeping the ShareReceiverActivity it was given.
 */
package com.fenvetia.facetts.ui;

import com.fenvetia.facetts.controller.callback.Callback;

class ShareReceiverForwardingCallbackOne extends Callback {
    final ShareReceiverActivity activity;

    ShareReceiverForwardingCallbackOne(final ShareReceiverActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDone(String result) {
        super.onDone(result);
    }

    @Override
    public void onError(String error, Throwable throwable) {
        super.onError(error, throwable);
    }
}
