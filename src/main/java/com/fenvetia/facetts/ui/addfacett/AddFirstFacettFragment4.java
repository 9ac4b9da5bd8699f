/*
 * Fragment that collects a title and hashtags, which buildData returns as a TextPair together with
 * this fragment. The host must implement DismissCallback, which is kept from onAttach until
 * onDetach. onCreateView wires the back button and the content area to helper listeners. It
 * prefills the hashtags from a string resource when the user's own record has no active facett.
 * The activity's done_btn gets the "ok" label on resume and whenever the fragment is shown again.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.common.FacettFragment;

import io.realm.Realm;

public class AddFirstFacettFragment4 extends FacettFragment {

    // Container Activity must implement this interface
    DismissCallback listener;
    private TextView doneButton;
    private RelativeLayout backButton;
    private LinearLayout contentLayout;
    private EditText titleInput;
    private EditText hashtagsInput;

    private void showOkLabel() {
        // There is no null check here, so done_btn must exist in the host layout by the time
        // onResume runs.
        doneButton.setText(getResources().getString(R.string.ok));
    }

    /**
     * Reads the fields directly, so call it only after onCreateView.
     */
    public TextPair buildData() {
        return new TextPair(this, titleInput.getText().toString(), hashtagsInput.getText().toString());
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (activity instanceof DismissCallback) {
            listener = (DismissCallback) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implemenent OnListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.fragment_add_first_facett4, container, false);

        initView(rootView);
        backButton = (RelativeLayout) rootView.findViewById(R.id.rel_back_button);
        // Looked up in the activity rather than in rootView; AddFirstFacettFragment2 sets its own
        // label on this same button.
        doneButton = (TextView) getActivity().findViewById(R.id.done_btn);
        contentLayout = (LinearLayout)  rootView.findViewById(R.id.viex);
        titleInput = (EditText) rootView.findViewById(R.id.edit_title);
        hashtagsInput = (EditText) rootView.findViewById(R.id.editText);
        backButton.setOnClickListener(new NavBackClickListener(this));
        contentLayout.setOnClickListener(new RootViewClickListener(this));
        // Opened only for the active-facett count, and closed in finally even if the query throws.
        Realm realm = FlowController.getInstance().getDataAccess().getRealm();

        try {
            // Suggest hashtags when the user has no active facett yet
            if(FlowController.getInstance().getDataAccess().getSelf(realm).getFacetts().where().equalTo("active", true).count()==0)
                hashtagsInput.setText(getResources().getString(R.string.hashtags));
        }finally {
            realm.close();
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from holding the detached activity.
        listener = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        showOkLabel();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // show/hide transitions do not trigger onResume, so the "ok" label is also reapplied when
        // the fragment becomes visible.
        if (!hidden)
            showOkLabel();
        super.onHiddenChanged(hidden);
    }


}
