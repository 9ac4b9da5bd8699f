/*
 * Handles the server reply to an account restore started from the recovery screen. A successful
 * reply is applied through the shared RealmDataController; if it applies, HeaderActivity opens and
 * the recovery activity closes, otherwise the controller's file is deleted and an invalid-token
 * error shows. Exceptions and error replies are reported through the fragment reached via the
 * click listener.
 */
package com.fenvetia.facetts.ui.recovery;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.ui.HeaderActivity;

class RestoreCallback extends Callback {
    final RestoreClickListener restoreListener;
    final RealmDataController session;
    final FragmentActivity activity;

    RestoreCallback(RestoreClickListener restoreListener, RealmDataController session, FragmentActivity activity) {
        this.restoreListener = restoreListener;
        this.session = session;
        this.activity = activity;
    }

    @Override
    public void onDone(String jsonResponse) {
        // Dismissed first so the dialog closes whichever branch follows.
        restoreListener.fragment.progressDialog.dismiss();
        try {

            if (session.applySyncPayload(jsonResponse)) {
                final Intent act = new Intent(activity, HeaderActivity.class);
                activity.startActivity(act);
                // Finishing removes the recovery screen, so Back does not return to it.
                activity.finish();
            } else {
                session.deleteFile(activity);
                restoreListener.fragment.showError(restoreListener.fragment.getString(R.string.invalidtoken));
            }


        } catch (Throwable t) {
            Log.e(RecoveryBoarding2Fragment.class.getSimpleName(), "" + t.getMessage());
            // String.valueOf turns a null exception message into the text "null" in place of the
            // "xxx" placeholder.
            restoreListener.fragment.showError(restoreListener.fragment
                    .getString(R.string.issuetoken).replace("xxx", String.valueOf(t.getMessage())));
        }
    }

    @Override
    public void onError(String errorResponse, Throwable t) {
        // Only the exact reply "invalid" maps to the invalid-token message.
        if (errorResponse != null && errorResponse.equals("invalid")) {
            restoreListener.fragment.showError(restoreListener.fragment.getString(R.string.invalidtoken));
        } else {
            // A null reply fills the placeholder with empty text.
            restoreListener.fragment.showError(restoreListener.fragment
                    .getString(R.string.issuetoken).replaceAll("xxx",
                            errorResponse != null ? errorResponse : ""));
        }
    }
}
