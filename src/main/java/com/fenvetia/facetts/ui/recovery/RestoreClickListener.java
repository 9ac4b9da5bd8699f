/*
 * Validates the recovery form and submits it. A request is made only when each of the three code
 * fields holds exactly three characters and the pseudonym is not empty. The parts are then joined
 * with dashes: "abc", "123" and "xyz" give "abc-123-xyz". That string is sent with the pseudonym
 * through FlowController, together with a RestoreCallback. Without an open socket, the error path
 * runs at once and a reconnect is requested.
 */
package com.fenvetia.facetts.ui.recovery;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;

class RestoreClickListener implements View.OnClickListener {
    final RecoveryBoarding2Fragment fragment;

    RestoreClickListener(RecoveryBoarding2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Invalid input returns silently, with no message shown, and the button keeps its handler.
        if (fragment.firstInput.getText().toString().length() != 3 || fragment.secondInput.getText().toString().length() != 3
                || fragment.thirdInput.getText().toString().length() != 3 || fragment.pseudoInput.length() <= 0) {
            return;
        }
        // Removing the handler blocks duplicate submissions while the dialog is shown. showError
        // puts it back.
        fragment.restoreButton.setOnClickListener(null);
        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(),
                fragment.getResources().getString(R.string.recovery_title),
                fragment.getResources().getString(R.string.waiting), true);

        FlowController flowController = FlowController.getInstance();
        final RealmDataController session = flowController.getDataAccess();
        final FragmentActivity activity = fragment.getActivity();

        if (flowController.isSocketOpen()) {
            flowController.redeemRecoveryToken(
                    fragment.firstInput.getText().toString() + "-" + fragment.secondInput.getText().toString() + "-" + fragment.thirdInput.getText().toString(),
                    fragment.pseudoInput.getText().toString(),
                    new RestoreCallback(this, session, activity)
            );
        } else {
            // The attempt fails immediately instead of waiting for the connection, and the
            // restored button lets the user try again after the reconnect.
            fragment.showError(fragment
                    .getString(R.string.connection_issue));
            flowController.restoreConnection();
        }
    }
}
