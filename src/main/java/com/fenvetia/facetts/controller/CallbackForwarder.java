/*
 * Wraps a Callback so that success reports the resultId fixed at construction instead of the
 * acknowledgement it receives, while errors pass through unchanged.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;

class CallbackForwarder extends Callback {

    final FlowController controller;

    final Callback callback;

    final String resultId;

    CallbackForwarder(FlowController controller, Callback callback, String resultId) {
        super();
        this.controller = controller;
        this.callback = callback;
        this.resultId = resultId;
    }

    @Override
    public void onDone(String ack) {
        // The incoming ack is ignored, so the caller always sees the stored id.
        callback.onDone(resultId);
    }

    @Override
    public void onError(String msg, Throwable e) {
        callback.onError(msg, e);
    }
}
