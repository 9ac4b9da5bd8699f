/*
 * Collects a new facett's name, an optional username, a private switch and a captured avatar, and
 * gates a done button on name-availability checks. Text watchers and the editor-action listener
 * call checkPseudo or checkUsername, which disable the done button, show a spinner and pass the
 * request to FlowController along with a callback object holding this fragment. enableDoneButton
 * and disableDoneButton keep formValid, the button's opacity and the host's FirstFacettListener in
 * step. The capture screen returns media filenames through onActivityResult, which swaps in a new
 * AnimatedAvatarView preview. buildData then packs the inputs and filenames into a FacettForm.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.util.ObserverUtils;

public class AddFacettFragment extends FacettFragment{

    // Container Activity must implement this interface
    FirstFacettListener listener;
    /**
     * Mirrors the done button: set true only by enableDoneButton and false only by
     * disableDoneButton.
     */
    boolean formValid;
    TextView searchText;
    /**
     * Set true by showPseudoAvailable and hideStatus, and false by checkUsername and after every
     * name edit in usernameWatcher. nameWatcher reads it to choose between showing searchText and
     * hiding the status.
     */
    boolean pseudoAvailable;
    /**
     * Listener triggered for every keyboard character change.
     */
    TextWatcher nameWatcher = new TextWatcher(){

        public void afterTextChanged(Editable s) {
            // When either field is empty and no name is marked available, a non-empty name shows
            // only searchText. An empty name, or an available one, goes through hideStatus, which
            // also disables the done button.
            if (isNameEmpty() || isUsernameEmpty()) {

                if (!pseudoAvailable) {
                    if(!isNameEmpty()) {
                        iconView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        searchText.setVisibility(View.VISIBLE);
                    }else {
                        hideStatus();
                    }
                }else
                    hideStatus();
            }


            // Whatever branch ran above, an empty name always leaves the done button disabled.
            if(isNameEmpty())
                disableDoneButton();
        }


        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }


        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    };
    /**
     * Listener triggered for every keyboard character change.
     * It triggers the name look up after two keyboard character events.
     */
    TextWatcher usernameWatcher = new TextWatcher(){

        public void afterTextChanged(Editable s) {
            // A filled name with an empty username enables the done button. A check run from the
            // switch below disables it again straight away.
            if (isNameFilled() && isUsernameEmpty()) {
                enableDoneButton();
            }

            // Trace: focusCount starts at 0, so the first edit skips the switch and leaves it at
            // 1. The second edit sees 1, runs checkPseudo, resets to 0, and the increment brings
            // it back to 1. From the second edit on, every edit therefore triggers a check.
            switch(focusCount){
                case 1:
                    checkPseudo();
                    focusCount = 0;
            }
            focusCount+=1;
            // Every edit clears the availability flag, even when no check ran.
            pseudoAvailable = false;
        }


        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }


        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    };
    TextWatcher pseudoWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {

            // Empty text hides all three indicators without touching the done button or
            // pseudoAvailable. Any text starts a new check.
            if(s.length()<1) {
                iconView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                commentText.setVisibility(View.GONE);
            }
            else
                checkPseudo();

        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    };

    private SwitchButton anonymousSwitch;
    private TextView doneButton;
    TextView commentText;
    private RelativeLayout frameLayout;
    private AnimatedAvatarView avatarPreview;
    ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    EditText nameInput;
    EditText usernameInput;
    View rootView;
    /**
     * Edit counter for usernameWatcher. After the first edit it only ever holds 0 or 1.
     */
    int focusCount = 0;
    ImageView iconView;
    ProgressBar progressBar;
    /**
     * Both stay empty strings until a capture result arrives, and buildData passes them on as they
     * are.
     */
    private String videoFilename = "";
    private String pictureFilename = "";

    /**
     * Listener triggered when 'enter' is clicked from the keyboard.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
            // Only the DONE action is handled; onCreateView sets that IME option on nameInput.
            if (actionId == EditorInfo.IME_ACTION_DONE) {


                // Moves the cursor to the start of the name, moves focus to the username field and
                // starts the name check.
                nameInput.setSelection(0);
                usernameInput.setFocusable(true);
                usernameInput.requestFocus();
                checkPseudo();
                // checkPseudo hides the keyboard, so it is shown again here for usernameInput
                // after the check has started.
                InputMethodManager imm = (InputMethodManager)getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(usernameInput, 0);
            }
            // Returning false leaves the action unconsumed, so the system's default handling still
            // runs.
            return false;
        }
    };
    private LinearLayout doneButtonLayout;
    /**
     * These helpers read the live EditText contents, so they need the views bound in onCreateView.
     */
    final boolean isUsernameEmpty () {
        return (usernameInput.getText().toString().length() == 0) ? true : false;
    }
    final boolean isNameFilled () {
        return (nameInput.getText().toString().length() > 0) ? true : false;
    }
    final boolean isNameEmpty () {
        return (nameInput.getText().toString().length() == 0) ? true : false;

    }


    /**
     * Enable submit button.
     */
    final void enableDoneButton() {
        // Requires an attached fragment, because listener is assigned in onAttach and set to null
        // in onDetach.
        listener.onSubmit();
        doneButtonLayout.setAlpha(1f);
        formValid = true;
    }

    /**
     * disable submit button.
     */
    final void disableDoneButton() {
        listener.onHide();
        // Only the opacity changes; the layout keeps its click listener.
        doneButtonLayout.setAlpha(0.4f);
        formValid = false;

    }


    /**
     * Copies nameInput into fid and usernameInput into description. The picture and video
     * filenames go into pseudonym and name, and the switch state into isPrivate.
     */
    public FacettForm buildData() {
        FacettForm data = new FacettForm(this);
        data.fid = nameInput.getText().toString();
        data.pseudonym = pictureFilename;
        data.name = videoFilename;
        data.isPrivate = anonymousSwitch.isChecked();
        data.description = usernameInput.getText().toString();

        return data;
    }

    /**
     * Checks whether the name the user has input is available.
     */
    public void checkPseudo () {
        String name = nameInput.getText().toString();
        // An empty name does nothing, leaving the done state and the indicators as they were.
        if(name.length()>0){
            // The done button is disabled before the request goes out, so it cannot be used while
            // the check is pending.
            disableDoneButton();
            iconView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.VISIBLE);
            commentText.setText(getActivity().getResources().getString(R.string.pseudo_check));
            hideKeyboard(getView());
            // The result goes to AddFacettPseudoCallback, which holds this fragment; nothing is
            // returned here.
            FlowController.getInstance().checkPseudo(name, new AddFacettPseudoCallback(this));
        }

    }

    /**
     * Checks whether the username the user has input is available.
     */
    public void checkUsername() {
        // Unlike checkPseudo, this does not make commentText visible; it only changes its text.
        if(!isUsernameEmpty()) {
            iconView.setVisibility(View.GONE);
            pseudoAvailable = false;
            disableDoneButton();
            progressBar.setVisibility(View.VISIBLE);
            commentText.setText(getActivity().getResources().getString(R.string.pseudo_check));
            hideKeyboard(getView());
            final String username = usernameInput.getText().toString();
            // The username is captured in a final local and handed to the callback together with
            // the fragment.
            FlowController.getInstance().checkPseudoAvailable(username, new PseudonymCheckCallback(this, username));
        }
    }

    /**
     * Called once the username has been validated as available.
     */
    public void showPseudoAvailable() {
        // Only the spinner is hidden; the icon and comment keep whatever state they had.
        progressBar.setVisibility(View.GONE);
        pseudoAvailable = true;
        enableDoneButton();
    }

    /**
     * Hides the status indicators.
     */
    public void hideStatus(){
        iconView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        commentText.setVisibility(View.GONE);
        // Marks the name as available but still disables the done button.
        pseudoAvailable = true;
        disableDoneButton();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with this request code, RESULT_OK and a non-null intent are used. Any other
        // result keeps the current preview and filenames.
        if (requestCode == 22112) {
            if (resultCode == getActivity().RESULT_OK) {
                if (data!=null) {
                    if (frameLayout.getChildCount() > 0) {
                        frameLayout.removeAllViews();
                    }
                    // getStringExtra returns null when an extra is absent, so the "" defaults can
                    // become null here.
                    videoFilename = data.getStringExtra("videoFilename");
                    pictureFilename = data.getStringExtra("pictureFilename");
                    // Stops the previous preview's playback before a new view takes its place.
                    if (avatarPreview != null) {
                        Log.i("AddFacettFragment", "before force Avatar hop stopVideo");
                        avatarPreview.stop(this.getClass());
                    }
                    avatarPreview = new AnimatedAvatarView(getActivity());
                    Log.i("AddFacettFragment", "force Avatar hop");
                    // The new preview is added to frameLayout, which was emptied above, so it ends
                    // up as the only child.
                    avatarPreview.loadMedia(AddFacettFragment.class, getActivity(), pictureFilename, videoFilename);
                    frameLayout.addView(avatarPreview);

                }
            }

        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (activity instanceof FirstFacettListener) {
            listener = (FirstFacettListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Runs after onAttach, so listener is already set when disableDoneButton is called at the
        // end.
        rootView = (View) inflater
                .inflate(R.layout.fragment_add_facett, container, false);

        nameInput = (EditText) rootView.findViewById(R.id.name);
        usernameInput = (EditText) rootView.findViewById(R.id.username);
        // No suggestions
        nameInput.setInputType(524288);
        nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        frameLayout = (RelativeLayout) rootView.findViewById(R.id.framelayout);
        doneButton = (TextView) rootView.findViewById(R.id.done_btn);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        searchText = (TextView) rootView.findViewById(R.id.search_text);
        doneButtonLayout = (LinearLayout)  rootView.findViewById(R.id.lin_done_btn);
        commentText = (TextView) rootView.findViewById(R.id.comment_text);
        frameLayout.setOnClickListener(new OpenCameraClickListener(this));
        anonymousSwitch = (SwitchButton) rootView.findViewById(R.id.sb_ios);
        // The switch starts checked, so buildData reports isPrivate as true unless the user
        // toggles it.
        anonymousSwitch.setChecked(true);
        iconView = (ImageView) rootView.findViewById(R.id.icon);

        nameInput.setOnEditorActionListener(editorActionListener);

        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.fragment_add_facett);


        rootLayout.setOnClickListener(new FocusSwitchClickListener(this));
        // usernameWatcher is attached to nameInput; usernameInput gets no text watcher here.
        nameInput.addTextChangedListener(usernameWatcher);

        usernameInput.setOnEditorActionListener(new NextEditorActionListener(this));
        usernameInput.setOnClickListener(new ResetClickListener(this));
        anonymousSwitch.setOnCheckedChangeListener(new ToggleAnimationListener(this));
        // Starting state: done button at 0.4 opacity, formValid false, and the host notified
        // through onHide.
        disableDoneButton();
        doneButtonLayout.setOnClickListener(new ToggleFocusClickListener(this));
        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        // Hides the keyboard using the window token of whichever view currently has focus.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm1.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Removes keyboardListener only if one was registered, then clears it so it is never
        // removed twice.
        if (keyboardListener != null) { ObserverUtils.removeOnGlobalLayoutListener(getActivity(), keyboardListener); keyboardListener = null; }
        if (avatarPreview != null) { Log.i("AddFacettFragment", "onPause - stopVideo"); avatarPreview.stop(this.getClass()); }
        super.onPause();
    }


    @Override
    public void onResume() {
        // Restarts playback of a preview created in onActivityResult, which onPause had stopped.
        if (avatarPreview != null) { Log.i("AddFacettFragment", "onResume - startVideo"); avatarPreview.start(AddFacettFragment.class);}
        super.onResume();
    }




}
