/*
 * Reacts to a server reply by wiping stored UI tag preferences and reporting completion. The
 * response body is never read: whatever the server answers, onResponse removes the five
 * SingleTabType tab tags plus a fixed set of other tag keys, then calls onDone with an empty
 * string.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;
import com.fenvetia.facetts.ui.single.SingleTabType;

class ClearPreferencesCallback implements ResponseCallback {
    final FlowController controller;
    final Callback callback;

    ClearPreferencesCallback(FlowController controller, Callback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            // commit writes synchronously, so the keys are already gone from the preferences when
            // onDone runs.
            this.controller.sharedPrefs.edit()
                    .remove(SingleTabType.CHATROOM.getTag())
                    .remove(SingleTabType.DISCOVER.getTag())
                    .remove(SingleTabType.LIVE.getTag())
                    .remove(SingleTabType.OFFLINE.getTag())
                    .remove(SingleTabType.CONTACTS.getTag())
                    .remove("shaked_tag")
                    .remove("my_facetts_tag")
                    .remove("plus_tag")
                    .remove("qr_tag")
                    .remove("search_tag")
                    .remove("radar_tag")
                    .remove("services_tag")
                    .remove("discover_tag")
                    .remove("invit_tag")
                    .remove("network_tag")
                    .commit();
            callback.onDone("");
        }
        catch (Throwable e) {
            // Failures are both logged and passed on to the caller.
            Log.e(this.getClass().getName(), "" + e.getMessage(), e);
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String reason) {
        callback.onError(reason, null);
    }
}
