/*
 * First step of account recovery: it inflates a screen with a confirm button and a support button,
 * and forwards taps on them to the host activity through RecoveryListener. The listener is stored
 * in onAttach and cleared in onDetach, so both click handlers depend on the fragment being
 * attached. Tapping confirm removes the handlers from both buttons. Showing the fragment again
 * puts back only the confirm handler.
 */
package com.fenvetia.facetts.ui.recovery;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.FacettFragment;

public class RecoveryBoarding1Fragment extends FacettFragment {
    Button pseudoOkButton;
    Button supportButton;
    RecoveryListener listener;

    private View.OnClickListener pseudoOkClickListener = new PseudoOkClickListener(this);
    private View.OnClickListener supportClickListener = new SupportClickListener(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The check fails fast at attach time rather than at the first tap.
        if (!(activity instanceof RecoveryListener)) {
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }

        listener = (RecoveryListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recovery_boarding1, container, false);
        pseudoOkButton = (Button) view.findViewById(R.id.pseudo_ok_btn);
        supportButton = (Button) view.findViewById(R.id.support_btn);

        pseudoOkButton.setOnClickListener(pseudoOkClickListener);
        supportButton.setOnClickListener(supportClickListener);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the confirm button gets its handler back here, and the support button stays
        // unwired. The null check covers a visibility change that happens before onCreateView has
        // run.
        if (!hidden) {
            if (pseudoOkButton != null) {
                pseudoOkButton.setOnClickListener(pseudoOkClickListener);
            }
        }
        super.onHiddenChanged(hidden);
    }
}
