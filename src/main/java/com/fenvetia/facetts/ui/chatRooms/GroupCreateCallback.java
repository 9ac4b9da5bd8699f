/*
 * First stage of a two-step community save. When the first call succeeds, updateCommunityDetails
 * is sent with the stored name and payload, and GroupCreateResultCallback finishes the flow. A
 * failure at either stage dismisses the shared progress dialog.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.ProgressDialog;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

import org.json.JSONObject;

class GroupCreateCallback extends Callback {
    final ChatRoomsOthersActivity activity;
    final String name;
    final JSONObject payload;
    final ProgressDialog progressDialog;

    GroupCreateCallback(ChatRoomsOthersActivity activity, String name, JSONObject payload, ProgressDialog progressDialog) {
        this.activity = activity;
        this.name = name;
        this.payload = payload;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDone(String xdk) {
        try {
            // The xdk value is ignored; only the success signal moves the flow on.
            FlowController.getInstance().updateCommunityDetails(name, payload, new GroupCreateResultCallback(this));
        } catch (Throwable e) {
            // If the second request cannot be started, the error is logged and no toast is shown.
            progressDialog.dismiss();
            Log.e(this.getClass().getName(), "" + e.getMessage(), e);
        }
    }

    @Override
    public void onError(String errCode, Throwable throwable) {
        progressDialog.dismiss();
        activity.runOnUiThread(new ConnectionIssueToastFromCreate(this));
    }
}
