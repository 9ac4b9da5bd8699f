/*
 * Shows a network's members as swipeable pages: the contacts of the dest facett, sorted by display
 * name, feed a ContactQueriesPagerAdapter that opens at the tapped position. The host passes dest,
 * position and mother_fid, the contact whose bubble colour fills the background. The host must
 * implement MembersActionListener. Ok, cancel and data events are handled by separate listener
 * objects holding this fragment, and friending add and update events are subscribed through the
 * data listener hooks.
 */
package com.fenvetia.facetts.ui.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettFragment;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MembersDescFragment extends FacettFragment {

	ImageView addFriendButton;
	LinearLayout addFriendLayout;
	ImageView okButton;
	TextView talkMemberText;
	
	private int position;
	String dest;
	private ExecutorService executor;
	String motherFid;
	private ViewPager pager;
	private ImageView cancelButton;
	MembersActionListener activityListener;

	private ContactQueriesPagerAdapter pagerAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Fails fast at attach time if the host cannot receive member actions.
		if (activity instanceof MembersActionListener) {

			activityListener = (MembersActionListener) activity;
		} else {
			throw new ClassCastException(activity.toString() + " must implemenet OnMemberDescClickListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_network_descs, container, false);

		// A fresh single-thread executor is created for each view creation and shut down in
		// onDetach.
		this.executor = Executors.newSingleThreadExecutor();

		initView(root);

		motherFid = this.getArguments().getString("mother_fid", "");
		dest = getArguments().getString("dest", "");
		position = getArguments().getInt("position", 0);

		pager = (ViewPager) root.findViewById(R.id.pager);
		cancelButton = (ImageView) root.findViewById(R.id.cancel_btn);
		okButton = (ImageView) root.findViewById(R.id.ok_btn);
		addFriendButton=(ImageView)root.findViewById(R.id.add_friend);
		addFriendLayout=(LinearLayout)root.findViewById(R.id.add_friend_lin);
		talkMemberText=(TextView) root.findViewById(R.id.talk_member);
		
		okButton.setOnClickListener(okClickListener);
		
		cancelButton.setOnClickListener(cancelClickListener);
		
		
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		
		screenWidth = metrics.widthPixels;
		
		// Called directly here, after dest is read and pager is found, since both are needed to
		// build the adapter.
		onRealmReady(getRealm());
		
		// contentLayout must be found before updateBackgroundColor, which paints it.
		contentLayout=(LinearLayout)root.findViewById(R.id.frag_content);
		
		updateBackgroundColor(motherFid);
		
		return root;

	}
	
	/**
	 * Member id waiting to be selected; when it is set, a later onRealmReady with the adapter
	 * already built passes it to descListener.
	 */
	String pendingDest = null;
	
	int screenWidth;
	
	QueryStateListener descListener = new MembersDescStateListener(this);

	@Override
	protected void onRealmReady(Realm realm) {

		Facett facett = null;
		try {
			facett = FlowController.getInstance().getDataAccess().getFacett(realm, dest);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// The adapter is built only once; later calls go to the else branch instead.
		if (facett != null && pagerAdapter == null) {

			RealmResults<Facett> contacts = facett.getContacts().where().findAllSorted("displayName", Sort.ASCENDING);

			pagerAdapter = new ContactQueriesPagerAdapter(getActivity().getSupportFragmentManager(), contacts, motherFid, descListener);
			pager.setAdapter(pagerAdapter);
			// Opens on the page the user tapped; position defaults to 0 when absent.
			pager.setCurrentItem(position);

			// Replaces the cancel listener set in onCreateView once the pager has data.
			cancelButton.setOnClickListener(new MembersDescClickListener(this));

		}

		
		else if (pagerAdapter != null && pendingDest != null){
			
			descListener.onSelectionChanged(pendingDest, null, false);
			
		}
	}

	private View.OnClickListener cancelClickListener = new DoneClickListener(this);

	@Override
	public void onDetach() {
		this.executor.shutdownNow();
		super.onDetach();
		activityListener = null;
	}

	private void updateBackgroundColor(String dest) {

		Realm r = getRealm();

		try {
			Facett facett = FlowController.getInstance().getDataAccess().getFacett(r, dest);

			if (facett != null) {

				BubbleStyle bubbleStyle = ProfileUtils.getBubbleStyle(facett);

				// style0 uses the shared active_icon colour rather than its own colour resource; a
				// mother contact that isn't found also gets active_icon.
				int color = bubbleStyle == BubbleStyle.style0 ? getResources().getColor(R.color.active_icon) : getResources().getColor(bubbleStyle.getColorRes());

				contentLayout.setBackgroundColor(color);

			}

			else
				contentLayout.setBackgroundColor(getResources().getColor(R.color.active_icon));

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	private LinearLayout contentLayout;

	private View.OnClickListener okClickListener = new OkClickListener(this);

	@Override
	protected void addDataListener() {
		super.addDataListener();
		// One listener handles both added and updated friending events; removeDataListener
		// unregisters the same pair.
		FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettFriendingAdded, friendingListener);
		FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettFriendingUpdated, friendingListener);
	}

	@Override
	protected void removeDataListener() {
		super.removeDataListener();

		FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettFriendingAdded, friendingListener);
		FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettFriendingUpdated, friendingListener);
	}

	private EventListener friendingListener = new MembersDescDataListener(this);

}
