/*
 * Fragment that collects a title and hashtag text in two input fields and hands them to the host
 * activity through getTitle and getHashtags. The host must implement Submittable; onAttach stores
 * it as listener and onDetach clears it. onCreateView inflates the layout and attaches helper
 * click listeners to the root layout and the done button, each given this fragment. It also
 * prefills the hashtag field from a string resource when the user's own record has no facett whose
 * active field is true.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.common.FacettFragment;

import io.realm.Realm;

public class AddFacettDetailsFragment extends FacettFragment {

    // Container Activity must implement this interface
    Submittable listener;
    /**
     * Reads the live field text, so it only works after onCreateView has assigned hashtagsInput;
     * getTitle has the same precondition.
     */
    public String getHashtags() {
        return hashtagsInput.getText().toString();
    }
    public String getTitle() {return titleInput.getText().toString();  }
    private EditText hashtagsInput;
    View rootView;
    private EditText titleInput;
    private TextView doneButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (activity instanceof Submittable) {
            listener = (Submittable) activity;
        } else {
            // Throwing here makes attaching fail at once instead of failing later, when the
            // listener is first used.
            throw new ClassCastException(activity.toString()
                    + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = (View) inflater
                .inflate(R.layout.fragment_add_facett_details, container, false);


        hashtagsInput = (EditText) rootView.findViewById(R.id.editText);
        doneButton = (TextView) rootView.findViewById(R.id.done_btn);
        titleInput = (EditText) rootView.findViewById(R.id.edit_title);
        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.fragment_add_facett_details);


        rootLayout.setOnClickListener(new HideKeyboardClickListener(this));
        doneButton.setOnClickListener(new DetailsSubmitClickListener(this));

        // The Realm instance opened here is closed in the finally block, so it is released even if
        // the query throws.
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
        // Dropping the reference stops the fragment from holding the detached activity; any later
        // use of listener sees null.
        listener = null;
    }




}
