/*
 * Closes the recovery progress dialog when token generation ends, whether it succeeded or failed;
 * the server reply is not read.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;

import com.fenvetia.facetts.controller.callback.Callback;

class RecoveryCallback extends Callback {
    final RecoveryClickListener parent;
    final ProgressDialog dialog;

    RecoveryCallback(RecoveryClickListener vsrcl, ProgressDialog prd) {
        parent = vsrcl;
        dialog = prd;
    }

    @Override
    public void onDone(String json) {
        dialog.dismiss();
    }

    @Override
    public void onError(String error, Throwable e) {
        dialog.dismiss();
    }
}
