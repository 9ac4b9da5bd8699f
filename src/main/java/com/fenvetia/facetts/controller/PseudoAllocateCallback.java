/*
 * Continues the pseudo setup chain once allocation has been answered. An OK status hands every
 * stored argument, together with the same callback, to controller.associatePseudo, so the final
 * result comes from that later step. Any other status, a malformed reply or a transport failure is
 * reported through callback.onError, and the chain stops there.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class PseudoAllocateCallback implements ResponseCallback {
    final FlowController controller;
    final String pseudo;
    final String alias;
    final String nickname;
    final String token;
    final String secret;
    final boolean notify;
    final boolean forced;
    final String label;
    final Callback callback;

    PseudoAllocateCallback(FlowController controller, String pseudo, String alias, String nickname, String token, String secret, boolean notify, boolean forced, String label, Callback callback) {
        this.controller = controller;
        this.pseudo = pseudo;
        this.alias = alias;
        this.nickname = nickname;
        this.token = token;
        this.secret = secret;
        this.notify = notify;
        this.forced = forced;
        this.label = label;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // No onDone is called here; success is reported only further along the chain.
            if (object.getString("status").equals("OK")) {
                controller.associatePseudo(pseudo, alias, nickname, token, secret, notify, forced, label, callback);
            } else {
                callback.onError("pseudoAllocate status KO", null);
            }
        } catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String reason) {
        callback.onError(reason, null);
    }
}
