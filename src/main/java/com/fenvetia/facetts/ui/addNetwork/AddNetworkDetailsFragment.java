/*
 * Shows the form for a new network's name and title, plus rows for picking members and the invite
 * mode, and hands each click to a small listener class in this package. The host activity must
 * implement AddNetworkDetailsListener, which onAttach checks, and must be an AddNetworkActivity
 * because both pickers cast to it to read the current choice. The pickers are started through the
 * activity, so their results reach the activity's onActivityResult and not this fragment's. The
 * activity can then update the summary rows through setMembersCount and setInviteMode.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.AddNetworkActivity;

public class AddNetworkDetailsFragment extends Fragment {
	private EditText nameInput;
	private EditText titleInput;
	private TextView doneButton;
	private LinearLayout addContactLayout;
	private LinearLayout autoFriendLayout;
	private TextView membersCountText;
	private TextView inviteModeText;

	
	/**
	 * Read from the "fid" argument and passed to the member picker, which loads that facett's
	 * contacts.
	 */
	private String facettId;
	
	 /**
	  * Package-private so that HideKeyboardClickListener can use its window token.
	  */
	 View rootView;
	/**
	 * Set in onAttach and cleared in onDetach, so it is only non-null while attached;
	 * DoneClickListener calls it directly.
	 */
	AddNetworkDetailsListener listener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_network_details,
				container, false);

		nameInput = (EditText) rootView.findViewById(R.id.editText);
		doneButton = (TextView) rootView.findViewById(R.id.done_btn);
		titleInput = (EditText) rootView.findViewById(R.id.edit_title);
		addContactLayout = (LinearLayout) rootView
				.findViewById(R.id.add_contact);
		autoFriendLayout = (LinearLayout) rootView
				.findViewById(R.id.auto_friend);
		membersCountText = (TextView) rootView
				.findViewById(R.id.nbr_members_selected);
		inviteModeText = (TextView) rootView.findViewById(R.id.invite_mode);
	
		
		// getArguments() must return a Bundle, so the fragment has to be created with arguments; a
		// missing "fid" key yields an empty string.
		this.facettId = getArguments().getString("fid", "");

		LinearLayout layout = (LinearLayout) rootView
				.findViewById(R.id.fragment_add_facett_details);
		layout.setOnClickListener(new HideKeyboardClickListener(this));

		doneButton.setOnClickListener(new DoneClickListener(this));

		addContactLayout.setOnClickListener(new AddContactClickListener(this));

		autoFriendLayout.setOnClickListener(new AutoFriendClickListener(this));

		// Starts the summary at 0 with the singular member text and automatic invites, before the
		// activity reports any choice.
		setMembersCount(0);
		setInviteMode(true);
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof AddNetworkDetailsListener) {
			this.listener = (AddNetworkDetailsListener) activity;
		} else
			throw new ClassCastException(activity.toString()
					+ " must implemenet MyListFragment.OnItemSelectedListener");
	}
	
	/**
	 * The host activity must match request code 12466 in onActivityResult. The current selection
	 * is sent along so the picker opens with those fids preselected in its adapter.
	 */
	final void openChooseMembers() {
		Intent it = new Intent(getActivity(), ChooseMembersActivity.class);
		it.putExtra("fid", facettId);
		it.putExtra("list_members", ((AddNetworkActivity) getActivity())
				.getSelectedMembers());
		getActivity().startActivityForResult(it, 12466);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * Request code 12476; the current flag is sent so the choice screen opens with the matching
	 * radio button checked.
	 */
	final void openChooseAutoFriend() {
		Intent it = new Intent(getActivity(), ChooseAutoFriendActivity.class);
		boolean autoFriend = ((AddNetworkActivity) getActivity())
				.isAutoFriend();
		it.putExtra("autoFriend", autoFriend);
		getActivity().startActivityForResult(it, 12476);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * set nbr of members selected
	 * 
	 * @param count
	 */
	public void setMembersCount(int count) {
		// Counts 0 and 1 use the singular string and only counts above 1 use the plural, so 3
		// gives "3 " followed by the plural text.
		String text = "";
		if (count > 1) {
			text = getResources().getString(R.string.members);
		} else {
			text = getResources().getString(R.string.member);
		}
		membersCountText.setText(String.valueOf(count) + " " + text);
	}

	/**
	 * set invite mode
	 * 
	 * @param inviteAuto
	 */
	public void setInviteMode(boolean inviteAuto) {
		if (inviteAuto) {
			inviteModeText.setText(getResources().getString(
					R.string.auto_friend_auto));
		} else {
			inviteModeText.setText(getResources().getString(
					R.string.auto_friend_manualy));
		}
	}

	/**
	 * Index 0 holds the name and index 1 the title, both exactly as typed and possibly empty.
	 */
	public String[] getDetails() {
		String[] res = new String[2];
		res[0] = nameInput.getText().toString();
		res[1] = titleInput.getText().toString();
		return res;
	}

}
