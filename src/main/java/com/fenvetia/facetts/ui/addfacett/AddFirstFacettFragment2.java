/*
 * Fragment where the user types a username and sees whether it is available, with the check done
 * through FlowController. checkUsername and checkUsernameAvailable each call disableDoneButton and
 * show a progress bar and a checking message. They then start an asynchronous request whose
 * callback receives this fragment and the name. onPseudoAvailable sets pseudoAvailable and calls
 * the host's onFinish, while disableDoneButton clears the flag, calls onNext and rebinds the
 * activity's lin_done_btn view. The host must implement AddFacettCallbacks. A non-empty "name"
 * argument starts a check as soon as the view is created.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.common.FacettFragment;

public class AddFirstFacettFragment2 extends FacettFragment {

    // Container Activity must implement this interface
    AddFacettCallbacks listener;
    /**
     * True only from an onPseudoAvailable call until the next disableDoneButton call.
     */
    boolean pseudoAvailable;

    TextWatcher usernameWatcher = new CancelClickListener(this);


    ImageView iconView;
    ProgressBar progressBar;
    TextView commentText;
    EditText usernameInput;
    private RelativeLayout backButtonLayout;
    private LinearLayout viewLayout;
    TextView linkSentence;
    private TextView doneButton;


    /**
     * Only zero-length text counts as empty; a string of spaces, for example, returns false.
     */
    final boolean isUsernameEmpty () {
        return (usernameInput.getText().toString().length() == 0) ? true : false;
    }


    /**
     * Enable submit button.
     */
    final void onPseudoAvailable() {
        pseudoAvailable = true;
        hideKeyboard(getView());
        // listener is null after onDetach, so this must run only while the fragment is attached.
        listener.onFinish();
    }

    /**
     * Disable submit button.
     */
    final void disableDoneButton() {
        pseudoAvailable = false;
        listener.onNext();
        // The view is looked up in the activity's layout rather than this fragment's, and its
        // click listener is replaced on every call.
        View doneButton = getActivity().findViewById(R.id.lin_done_btn);
        doneButton.setOnClickListener(new ProceedClickListener(this));
    }

    /**
     * Set label to "Next".
     */
    private void showDoneLabel() {
        // doneButton comes from the activity's layout and is null if that layout has no done_btn;
        // the label update is then skipped.
        if(doneButton!=null)
            doneButton.setText(getResources().getString(R.string.next));

    }

    /**
     * Checks whether the username the user has input is available.
     */
    public void checkUsername () {
        final String username = usernameInput.getText().toString();
        // Empty input returns at once and leaves the indicators and the button state unchanged.
        if(username.length()>0) {
            iconView.setVisibility(View.GONE);
            disableDoneButton();
            progressBar.setVisibility(View.VISIBLE);
            commentText.setText(getActivity().getResources().getString(R.string.pseudo_check));
            // The username is captured in a final local, so the callback gets the exact text that
            // was sent even if the field is edited before the reply.
            FlowController.getInstance().checkPseudoAvailable(username, new PseudoCheckCallback(this, username));
        }
    }
    /**
     * Checks whether the given name is available.
     */
    public void checkUsernameAvailable(String name){
        // Unlike checkUsername, this also makes commentText visible again after hideStatus set it
        // to GONE, and it calls checkPseudo instead of checkPseudoAvailable.
        if(name.length()>0){
            disableDoneButton();
            iconView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.VISIBLE);
            commentText.setText(getActivity().getResources().getString(R.string.pseudo_check));
            FlowController.getInstance().checkPseudo(name, new PseudoLookupCallback(this, name));
        }
    }


    /**
     * Hides the status indicators.
     */
    public void hideStatus(){
        iconView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        commentText.setVisibility(View.GONE);
        // Hiding the status also resets availability, because disableDoneButton clears
        // pseudoAvailable.
        disableDoneButton();
    }


    public PseudoHolder buildData() {
        return new PseudoHolder(this, usernameInput.getText().toString());
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (activity instanceof AddFacettCallbacks) {
            listener = (AddFacettCallbacks) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implemenent OnListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.fragment_add_first_facett2, container, false);
        initView(rootView);

        usernameInput = (EditText) rootView.findViewById(R.id.username);
        iconView = (ImageView) rootView.findViewById(R.id.icon);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        commentText = (TextView) rootView.findViewById(R.id.comment_text);

        viewLayout = (LinearLayout) rootView.findViewById(R.id.viex);
        linkSentence = (TextView) rootView.findViewById(R.id.link_sentence);

        // Taken from the activity's layout; AddFirstFacettFragment4 also writes its label to the
        // same id.
        doneButton = (TextView) getActivity().findViewById(R.id.done_btn);
        backButtonLayout = (RelativeLayout) rootView.findViewById(R.id.rel_back_button);
        backButtonLayout.setOnClickListener(new BackClickListener(this));
        usernameInput.setOnEditorActionListener(new SubmitEditorActionListener(this));
        usernameInput.setOnClickListener(new FocusClickListener(this));
        String name;
        // With no arguments the name is "", which checkUsernameAvailable ignores, so no check is
        // started.
        name = getArguments() != null ? getArguments().getString("name", "") : "";
        // This depends on listener having been set in onAttach and on lin_done_btn existing in the
        // activity, because disableDoneButton uses both.
        checkUsernameAvailable(name);
        viewLayout.setOnClickListener(new ContinueClickListener(this));

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        showDoneLabel();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A fragment shown again through show/hide gets no onResume, so the label is also restored
        // here.
        if (!hidden)
            showDoneLabel();
        super.onHiddenChanged(hidden);
    }


}
