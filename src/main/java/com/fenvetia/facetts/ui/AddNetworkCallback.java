/*
 * Chains the steps of network creation. When the first request succeeds, its result string is
 * passed to FlowController.createNetwork together with a FriendAcceptCallback. When it fails, the
 * progress dialog is cancelled and a load error is shown on the UI thread.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

class AddNetworkCallback extends Callback {
    final AddNetworkActivity activity;
    final ProgressDialog dialog;
    final String networkName;
    final String networkUrl;

    AddNetworkCallback(AddNetworkActivity activity, ProgressDialog dialog, String networkName, String networkUrl) {
        this.activity = activity;
        this.dialog = dialog;
        this.networkName = networkName;
        this.networkUrl = networkUrl;
    }

    @Override
    public void onDone(String result) {
        // The dialog is left open on this path. FriendAcceptCallback receives this instance, so it
        // can reach the activity, dialog, networkName and networkUrl fields.
        FlowController.getInstance().createNetwork(result, new FriendAcceptCallback(this, result));
    }

    @Override
    public void onError(String result, Throwable error) {
        dialog.cancel();
        activity.runOnUiThread(new ShowLoadErrorRunnable(this, result));
    }
}
