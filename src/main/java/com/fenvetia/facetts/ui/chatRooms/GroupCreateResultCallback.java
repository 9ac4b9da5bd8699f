/*
 * Second stage after GroupCreateCallback: on success it dismisses the shared progress dialog and
 * goes back from the activity; on failure it dismisses the dialog and posts
 * ConnectionIssueToastFromResult.
 */
package com.fenvetia.facetts.ui.chatRooms;

import com.fenvetia.facetts.controller.callback.Callback;

class GroupCreateResultCallback extends Callback {
    final GroupCreateCallback parent;

    GroupCreateResultCallback(GroupCreateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onDone(String xdk) {
        parent.progressDialog.dismiss();
        parent.activity.onBackPressed();
    }

    @Override
    public void onError(String errCode, Throwable throwable) {
        parent.progressDialog.dismiss();
        parent.activity.runOnUiThread(new ConnectionIssueToastFromResult(this));
    }
}
