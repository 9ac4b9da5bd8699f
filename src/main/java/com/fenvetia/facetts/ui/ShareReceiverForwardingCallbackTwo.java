/*
 * Each override only calls the base Callback with the same arguments, and the constructor stores
 * the given ShareReceiverActivity.
 */
package com.fenvetia.facetts.ui;

import com.fenvetia.facetts.controller.callback.Callback;

class ShareReceiverForwardingCallbackTwo extends Callback {
    final ShareReceiverActivity activity;

    ShareReceiverForwardingCallbackTwo(final ShareReceiverActivity owner) {
        super();
        this.activity = owner;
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
