/*
 * Adds a sticker pack from the server reply to StickerManager and reports completion through the
 * callback.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.common.StickerManager;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class StickerPackCallback implements ResponseCallback {
    final FlowController controller;
    final Callback callback;

    StickerPackCallback(FlowController controller, Callback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                StickerManager.addStickerPack(object.getJSONObject("stickers"));
                callback.onDone(null);
            } else if (object.getString("status").equals("KO") && object.getInt("errorCode") == 12) {
                callback.onDone(null);
            } else {
                callback.onError("getStickerPack status KO", null);
            }
        }
        catch (Throwable e) {
            // On an OK reply, a missing stickers object throws before onDone, so the caller gets
            // onError instead.
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String reason) {
        callback.onError(reason, null);
    }
}
