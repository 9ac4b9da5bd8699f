/*
 * Drives the first step of network creation: a name field, a username (alias) field, a sync switch
 * and an avatar area. Alias checks go through FlowController with callback objects that call back
 * into checkName's and checkUsername's follow-ups, such as showAliasAvailable and clearAliasCheck.
 * A shared link built from the username is shown or hidden, and each change tells the host's
 * AddNetworkActions whether the alias or the email is submitted. Activity results for media
 * replace the avatar view, and the pause and resume hooks stop and restart its playback. getValues
 * hands the collected form state to the host.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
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

import app.actionsheet.ActionSheet;

import com.facetts.messaging.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.addfacett.AnimatedAvatarView;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.util.ImageUtils;
import com.fenvetia.facetts.util.ObserverUtils;

public class AddNetworkFragment extends FacettFragment {

	// controls
	AddNetworkActions actions;
	EditText nameEdit;
	EditText usernameEdit;
	
	private TextView doneButton;
	private RelativeLayout frameLayout;
	ProgressBar progressBar;
	private SwitchButton syncSwitch;
	TextView searchText;
	private LinearLayout doneLayout;
	TextView commentText;
	ImageView iconView;

	// vars
	private String videoFilename = "";
	/**
	 * Set from activity results; getValues returns it at index 1, next to videoFilename at index
	 * 2.
	 */
	private String pictureFilename = "";
	private AnimatedAvatarView avatarView;
	private TextView linkText;

	// active dialog
	ActionSheet pendingRequest;
	
	
	/**
	 * Checked first when a picture result arrives and then cleared, so a stale Uri is never
	 * reused.
	 */
	Uri pictureUri;

	int counter = 0;
	/**
	 * Set to false while checkUsername waits for an answer, and to true by showAliasAvailable and
	 * clearAliasCheck.
	 */
	boolean aliasAvailable;
	ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	TextWatcher linkWatcher = new AliasTextWatcher(this);

	/**
	 * Of the three watchers, this one is registered on nameEdit in onCreateView.
	 */
	TextWatcher nameWatcher = new AliasTextWatcher(this);

	TextWatcher usernameWatcher = new AliasTextWatcher(this);

	/**
	 * Tracks whether the shared link is visible; only showSharedLink sets it true.
	 */
	boolean linkShown = false;
	
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onAttach must already have set actions, because hideSharedLink below calls
		// actions.submitEmail().
		rootView = inflater.inflate(R.layout.fragment_add_network,
				container, false);

		nameEdit = (EditText) rootView.findViewById(R.id.name);
		usernameEdit = (EditText) rootView.findViewById(R.id.username);
		nameEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		nameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		frameLayout = (RelativeLayout) rootView.findViewById(R.id.framelayout);
		doneButton = (TextView) rootView.findViewById(R.id.done_btn);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		searchText = (TextView) rootView.findViewById(R.id.search_text);
		doneLayout = (LinearLayout) rootView.findViewById(R.id.lin_done_btn);
		commentText = (TextView) rootView.findViewById(R.id.comment_text);
		linkText = (TextView) rootView.findViewById(R.id.link);
		frameLayout.setOnClickListener(new MenuOpenClickListener(this));

		syncSwitch = (SwitchButton) rootView
				.findViewById(R.id.sb_ios);
		// The switch starts on, so getValues reports "true" at index 3 unless the user turns it
		// off.
		syncSwitch.setChecked(true);

		iconView = (ImageView) rootView.findViewById(R.id.icon);

		nameEdit.setOnEditorActionListener(nameEditorActionListener);
		final LinearLayout layout = (LinearLayout) rootView
				.findViewById(R.id.fragment_add_facett);
		layout.setOnClickListener(new HideKeyboardClickListener2(this));

		nameEdit.addTextChangedListener(nameWatcher);
		usernameEdit.setOnEditorActionListener(new EmailEditorActionListener(this));

		usernameEdit.setOnClickListener(new ResetAliasClickListener(this));
		syncSwitch.setOnCheckedChangeListener(new SlideToggleListener(this));

		// The form opens with the link hidden and the done row dimmed.
		hideSharedLink();
		doneLayout.setOnClickListener(new KeyboardDismissClickListener(this));
		
		return rootView;
	}

	/**
	 * This field initializer runs during construction, so the listener already exists when
	 * onCreateView attaches it to nameEdit.
	 */
	private TextView.OnEditorActionListener nameEditorActionListener = new DoneEditorActionListener(this);

	/**
	 * Tells the host to submit the alias, undims the done row, and swaps every "xxx" in the
	 * shared_link_is string for a fixed prefix followed by the current username.
	 */
	final void showSharedLink() {

		actions.submitAlias();
		doneLayout.setAlpha(1);
		linkShown = true;
		String link = "links.example/" + usernameEdit.getText().toString();
		linkText.setText(getResources().getString(R.string.shared_link_is).replace("xxx", link));
		linkText.setVisibility(View.VISIBLE);		
	}

	final void hideSharedLink() {

		actions.submitEmail();
		// 4/10f is computed in float because of the float divisor, giving 0.4f instead of integer
		// 0.
		doneLayout.setAlpha(4/10f);
		linkShown = false;
		linkText.setText("");
		linkText.setVisibility(View.GONE);
	}

	/**
	 * The order is fixed: name, picture path, video path, sync flag as "true" or "false", then
	 * username. The video path is null after a still picture was chosen.
	 */
	public String[] getValues() {
		String[] res = new String[5];
		res[0] = nameEdit.getText().toString();
		res[1] = pictureFilename;
		res[2] = videoFilename;
		res[3] = Boolean.toString(syncSwitch.isChecked());
		res[4] = usernameEdit.getText().toString();
		return res;
	}

	/**
	 * Does nothing for an empty name. Otherwise it hides the link, swaps the icon for a spinner
	 * with a checking message and closes the keyboard before the asynchronous check.
	 */
	public void checkName() {
		if (nameEdit.getText().toString().length()>0) {
			hideSharedLink();
			iconView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			commentText.setVisibility(View.VISIBLE);
			commentText.setText(getActivity().getResources().getString(R.string.alias_check));
			hideKeyboard(getView());
			FlowController.getInstance().checkPseudo(nameEdit.getText().toString(),
					new AliasAvailabilityCallback(this));
		} 
	}

	/**
	 * Unlike checkName, it also resets aliasAvailable to false until the callback answers, and it
	 * only changes commentText's text, not its visibility.
	 */
	public void checkUsername() {
		if (usernameEdit.getText().toString().length()>0) {
			iconView.setVisibility(View.GONE);
			
			aliasAvailable = false;
			hideSharedLink();
			progressBar.setVisibility(View.VISIBLE);
			commentText.setText(getActivity().getResources().getString(R.string.alias_check));
			hideKeyboard(getView());
			FlowController.getInstance().checkPseudoAvailable(usernameEdit.getText().toString(), 
					new ConfirmAvailabilityCallback(this));
		} 
	}

	/**
	 * Stops the spinner and marks the alias as available, but leaves the link hidden.
	 */
	public void showAliasAvailable() {
		progressBar.setVisibility(View.GONE);
		aliasAvailable = true;
		hideSharedLink();
	}

	/**
	 * Resets the check display entirely and treats the alias as available again.
	 */
	public void clearAliasCheck() {
		iconView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		commentText.setVisibility(View.GONE);
		aliasAvailable = true;
		hideSharedLink();
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any pending action sheet is dismissed whatever the request code or outcome.
		if (pendingRequest!=null) {
			 pendingRequest.dismiss();
			 pendingRequest = null;
		}
		
		// A successful 22112 result with data carries both a picture and a video path. The old
		// avatar is stopped and removed before the new one loads both files, and the early return
		// skips the picture branch below.
		if (requestCode == 22112) {
			if (resultCode == getActivity().RESULT_OK && data != null) {
				// display picture

				if (this.avatarView != null) {
					Log.i("AddFacettFragment","before force Avatar hop stopVideo");

					avatarView.stop(this.getClass());
				}

				if (frameLayout.getChildCount() > 0) {
					frameLayout.removeAllViews();
				}

				this.videoFilename = data.getStringExtra("videoFilename");
				this.pictureFilename = data.getStringExtra("pictureFilename");
				avatarView = new AnimatedAvatarView(getActivity());
				
				Log.i("AddFacettFragment","force Avatar hop");

				avatarView.loadMedia(AddNetworkFragment.class, getActivity(), this.pictureFilename, this.videoFilename);
				frameLayout.addView(avatarView);
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
		}

		// Both request codes are handled as a single picture source. pictureUri wins over
		// data.getData(), and videoFilename becomes null so the avatar shows only a still image.
		if (requestCode == 2854 || requestCode == 1645) {
			if (resultCode == getActivity().RESULT_OK) {

				Uri selectedImage = pictureUri;
				pictureUri = null;
				if (selectedImage == null && data != null)
					selectedImage = data.getData();
				if (selectedImage != null) {
					videoFilename = null;
					pictureFilename = ImageUtils
							.getPathFromUri(getActivity(), selectedImage);

					if (avatarView != null) {
						Log.i("AddFacettFragment","before force Avatar hop stopVideo");

						avatarView.stop(this.getClass());
					}

					if (frameLayout.getChildCount() > 0) {
						frameLayout.removeAllViews();
					}

					avatarView = new AnimatedAvatarView(getActivity());
					avatarView.showPicture(pictureFilename);
					frameLayout.addView(avatarView);					 
				}
			}
		}	
		
		super.onActivityResult(requestCode, resultCode, data);	
	}


	/**
	 * Throws ClassCastException unless the host implements AddNetworkActions; actions stays null
	 * after onDetach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof AddNetworkActions) {
			this.actions = (AddNetworkActions) activity;
		} else
			throw new ClassCastException(activity.toString()
					+ " must implemenet MyListFragment.OnItemSelectedListener");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		actions = null;
	}


	@Override
	public void onPause() {
		// Closes the soft keyboard for whichever view holds focus, then detaches any registered
		// layout listener so it is not left on the activity.
		View view = this.getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		if (layoutListener != null) {
			ObserverUtils.removeGlobalLayoutListener(getActivity(),
					layoutListener);
			layoutListener = null;
		}

		// Playback stops here and restarts in onResume, so video does not run while the fragment
		// is hidden.
		if (this.avatarView != null) {
			Log.i("AddFacettFragment","onPause - stopVideo");

			this.avatarView.stop(this.getClass());
		}

		super.onPause();

	}

	@Override
	public void onResume() {
		if (this.avatarView != null) {
			Log.i("AddFacettFragment","onResume - startVideo");

			this.avatarView.start(AddNetworkFragment.class);
		}
		super.onResume();

	}
	
}
