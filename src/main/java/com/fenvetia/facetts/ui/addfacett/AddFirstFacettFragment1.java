/*
 * Fragment for choosing a pseudonym, with an anonymous switch and a name field; buildData packs
 * their current values and this fragment into a PseudonymState. The host activity must implement
 * PseudonymInputListener, which is held from onAttach until onDetach. onCreateView reads the
 * "is_first_facetts" argument to decide whether the back button is hidden or given a click
 * listener. It then turns the switch on and attaches a PseudonymTextWatcher to the name field.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.facetts.messaging.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.fenvetia.facetts.ui.common.FacettFragment;

public class AddFirstFacettFragment1 extends FacettFragment {

    PseudonymInputListener listener;
    private RelativeLayout backButton;
    private SwitchButton anonymousSwitch;
    EditText nameInput;


    /**
     * Reads the widgets directly, so it needs onCreateView to have run first.
     */
    public PseudonymState buildData() {
        return new PseudonymState(this, anonymousSwitch.isChecked(), nameInput.getText().toString());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (activity instanceof PseudonymInputListener) {
            listener = (PseudonymInputListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implemenent OnListener");
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.fragment_add_first_facett1, container, false);

        initView(rootView);

        backButton = (RelativeLayout) rootView.findViewById(R.id.rel_back_button);
        anonymousSwitch = (SwitchButton) rootView.findViewById(R.id.sb_ios);
        nameInput = (EditText) rootView.findViewById(R.id.edit_name);
        // Either a missing argument bundle or a missing key leaves the flag false, so by default
        // the back button stays visible and clickable.
        boolean isFirstFacetts = false;
        if(getArguments() != null)
            isFirstFacetts = getArguments().getBoolean("is_first_facetts", false);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the rest of the
        // screen does not shift.
        if(isFirstFacetts)
            backButton.setVisibility(View.INVISIBLE);
        else
            backButton.setOnClickListener(new FirstFacettClickListener(this));

        // The switch is reset to checked each time the view is created, so buildData reports
        // anonymous until the user changes it.
        anonymousSwitch.setChecked(true);
        // No suggestions
        nameInput.setInputType(524288);
        // The keyboard's action key shows Done for this single-line entry.
        nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nameInput.addTextChangedListener(new PseudonymTextWatcher(this));

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }





}
