/*
 * Shows a network contact (dest): its avatar, name, description and a grid of named members sorted
 * by display name, with buttons to talk, share, recommend and go back. Avatar animations start in
 * onFragmentShow and stop in onFragmentHide, which run on resume and pause, at view creation, and
 * when the host shows or hides fragments. Grid clicks, scrolling, layout changes and button taps
 * are each handled by a separate listener class holding this fragment. The host must implement
 * NetworkMembersListener, and this fragment subscribes to no data events of its own.
 */
package com.fenvetia.facetts.ui.contacts;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.ui.FragmentStackedOverSingleFacettFragment;
import com.fenvetia.facetts.ui.promote.PromoteAvatarView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkMembersFragment extends FragmentStackedOverSingleFacettFragment {

	private ExecutorService executor;
	GridView membersGrid;
	NetworkMembersListener activityListener;
	private Button shareButton;
	private Button recommendButton;
	private LinearLayout talkLayout;
	private TextView nameText;
	private TextView descriptionText;
	private PromoteAvatarView avatarView;

	String dest;
	Runnable scrollStoppedRunnable;
	int scrollStopDelay = 1000;

	/**
	 * Restarts avatar animation only for grid children that currently exist, recognised by a
	 * MemberViewHolder tag; other children are skipped, and members without a child view are not
	 * touched.
	 */
	private void resumeMemberAvatars() {
		if (membersGrid != null) {
			for (int i = 0; i < membersGrid.getChildCount(); i++) {

				if (membersGrid.getChildAt(i) != null && membersGrid.getChildAt(i).getTag() instanceof MemberViewHolder) {
					MemberViewHolder holder = (MemberViewHolder) membersGrid.getChildAt(i).getTag();
					if (holder.avatar != null)
						holder.avatar.start(NetworkMembersFragment.class);
				}
			}
		}
	}

	private void pauseMemberAvatars() {
		if (membersGrid != null) {
			for (int i = 0; i < membersGrid.getChildCount(); i++) {

				if (membersGrid.getChildAt(i) != null && membersGrid.getChildAt(i).getTag() instanceof MemberViewHolder) {
					MemberViewHolder holder = (MemberViewHolder) membersGrid.getChildAt(i).getTag();
					if (holder.avatar != null)
						holder.avatar.stop(NetworkMembersFragment.class);
				}
			}
		}
	}

	final void onFragmentHidden() {

		onFragmentHide();

	}

	final void onFragmentShown() {

		onFragmentShow();

	}

	/**
	 * Stops the member and network avatars together; onFragmentShow restarts both.
	 */
	@Override
	public void onFragmentHide() {

		pauseMemberAvatars();
		if (avatarView != null)
			avatarView.stop(getClass());
	}

	@Override
	public void onFragmentShow() {

		resumeMemberAvatars();
		if (avatarView != null)
			avatarView.start(getClass());

	}

	/**
	 * Left empty so this fragment registers no data listeners.
	 */
	@Override
	protected void addDataListener() {
	}

	@Override
	protected void removeDataListener() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		if (activity instanceof NetworkMembersListener) {

			activityListener = (NetworkMembersListener) activity;
		} else {
			throw new ClassCastException(activity.toString() + " must implemenet OnNetworkMembersClickListener");
		}
	}

	String fid;

	 View.OnLayoutChangeListener layoutChangeListener =  new LayoutChangeListener(this);

	 MembersGridAdapter membersAdapter;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_network_members, container, false);

		this.executor = Executors.newSingleThreadExecutor();

		initView(root);

		// handler is inherited; created here so that it is bound to the looper of the thread
		// running onCreateView.
		handler = new Handler();

		// dest is the network shown; fid is the host's contact id, passed to the grid adapter.
		dest = this.getArguments().getString("dest", "");

		fid = this.getArguments().getString("fid", "");

		avatarView = (PromoteAvatarView) root.findViewById(R.id.icon_friend);

		nameText = (TextView) root.findViewById(R.id.name_friend);

		descriptionText = (TextView) root.findViewById(R.id.description);

		membersGrid = (GridView) root.findViewById(R.id.grid_view);

		talkLayout = (LinearLayout) root.findViewById(R.id.talk);

		shareButton = (Button) root.findViewById(R.id.share_network);

		recommendButton = (Button) root.findViewById(R.id.recommand_network);

		RelativeLayout returnLayout = (RelativeLayout) root.findViewById(R.id.rel_back_button);

		returnLayout.setOnClickListener(new NetworkDoneClickListener(this));

		avatarView.setFrameColor(Color.WHITE);

		// Must run after all the views above are found, since it fills them.
		initializeAdapter(getRealm());

		scrollStoppedRunnable = new ScrollStoppedRunnable(this);

		membersGrid.setOnScrollListener(new ScrollStateListener(this));


		// Starts the network avatar right away; member avatars start only for grid children that
		// already exist.
		onFragmentShow();

		membersGrid.setOnItemClickListener(new MemberItemClickListener(this));

		talkLayout.setOnClickListener(new NetworkJoinClickListener(this));

		avatarView.setOnClickListener(new NetworkDescriptionClickListener(this));

		return root;

	}

	@Override
	public void onDetach() {

		// Interrupts and drops any avatar loading still on the executor before detaching.
		this.executor.shutdownNow();
		super.onDetach();
		activityListener = null;

	}

	@Override
	protected void initializeAdapter(Realm realm) {
		Facett facett = null;
		try {
			facett = FlowController.getInstance().getDataAccess().getFacett(realm, dest);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		if (facett != null) {

			// Members with a null or empty displayName are excluded, so the grid shows only named
			// contacts, sorted A to Z.
			membersAdapter = new MembersGridAdapter(getActivity(), facett.getContacts().where().isNotNull("displayName").notEqualTo("displayName","")
					.findAllSorted("displayName", Sort.ASCENDING), fid, executor);
			membersGrid.setAdapter(membersAdapter);
			
			// Everything here runs only when the contact exists; a missing dest leaves the grid
			// empty and the buttons unwired.
			membersGrid.addOnLayoutChangeListener(layoutChangeListener);

			nameText.setText(facett.getDisplayName());

			avatarView.loadFacett(getActivity(), executor, facett, true);

			RealmResults<RawDetail> details = facett.getDetails().where().equalTo("name", "description").findAll();

			// Uses the first detail named description; if there is none, the text is empty.
			if (details.size() > 0) {

				descriptionText.setText(details.first().getValue());

			} else {

				descriptionText.setText("");
			}

			String pseudonym = facett.getPseudonym();
			boolean isNetwork = facett.isNetwork();

			shareButton.setOnClickListener(new AvatarClickListener(this, pseudonym, isNetwork));

			recommendButton.setOnClickListener(new ChooseMembersClickListener(this));

		}
	}

	/**
	 * Pausing and resuming also stop and restart the avatars, alongside the fragment hide and show
	 * calls.
	 */
	@Override
	public void onPause() {
		super.onPause();
		onFragmentHide();
	}

	@Override
	public void onResume() {
		super.onResume();
		onFragmentShow();
	}

}
