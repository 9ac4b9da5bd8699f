/*
 * Second recovery screen: the user types a code into three fields, enters a pseudonym and taps a
 * restore button handled by RestoreClickListener. Each code field gets its own text watcher.
 * showError is the failure path of the click handler. It relies on progressDialog, which the
 * handler sets before calling it, and it rewires the restore button that the handler had unwired.
 */
package com.fenvetia.facetts.ui.recovery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.FacettFragment;

public class RecoveryBoarding2Fragment extends FacettFragment {

    /**
     * RestoreClickListener creates this when a submission starts, and it stays null until then.
     */
    ProgressDialog progressDialog;

    EditText firstInput;
    EditText secondInput;
    EditText thirdInput;
    EditText pseudoInput;
    Button restoreButton;

    private View.OnClickListener restoreClickListener = new RestoreClickListener(this);

    /**
     * Shows the message, closes the progress dialog and reattaches the restore handler so that the
     * user can submit again.
     */
    public void showError(String description) {
        Toast.makeText(getActivity(), description, Toast.LENGTH_LONG).show();
        progressDialog.dismiss();
        restoreButton.setOnClickListener(restoreClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recovery_boarding2, container, false);
        firstInput = (EditText) view.findViewById(R.id.input1);
        secondInput = (EditText) view.findViewById(R.id.input2);
        thirdInput = (EditText) view.findViewById(R.id.input3);
        pseudoInput = (EditText) view.findViewById(R.id.input_pseudo);

        restoreButton = (Button) view.findViewById(R.id.restaure_btn);

        firstInput.requestFocus();
        firstInput.addTextChangedListener(new FirstInputWatcher(this));
        secondInput.addTextChangedListener(new SecondInputWatcher(this));
        thirdInput.addTextChangedListener(new ThirdInputWatcher(this));


        restoreButton.setOnClickListener(restoreClickListener);

        return view;
    }
}
