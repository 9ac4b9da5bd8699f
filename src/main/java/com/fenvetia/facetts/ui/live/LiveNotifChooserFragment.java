/*
 * A settings screen that lets the user pick one of three notification modes (all, once, none) for
 * the chat room given by the "cid" argument. onCreateView reads the arguments, binds the radios
 * and their row layouts, then calls onRealmReady to check the radio matching the stored mode,
 * which it keeps in modeNotif. On detach the checked radio is compared with that stored mode, and
 * only a changed mode is saved locally and sent through CommunityUpdateNotifTask. The hosting
 * activity must implement LiveNotifChooserListener, as enforced in onAttach.
 */
package com.fenvetia.facetts.ui.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.NotifMode;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.CommunityUpdateNotifTask;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.ui.common.FacettFragment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class LiveNotifChooserFragment extends FacettFragment {

    LiveNotifChooserListener listener;

	private String facettId;
	private String channelId;

	RadioButton allRadio;
	RadioButton onceRadio;
	RadioButton noneRadio;
	
	private LinearLayout allLayout;
	private LinearLayout onceLayout;
	private LinearLayout noneLayout;

	private NotifMode modeNotif;


	@Override
	protected void onRealmReady(Realm realm) {
		// Any Throwable is swallowed silently, so a failed lookup can leave every radio unchecked.
		try {
			ChatRoom live = FlowController.getInstance().getDataAccess().getChatRoom(getRealm(), channelId);
			if(live!=null && live.isValid()) {
				modeNotif = live.getModeNotif();
				switch(modeNotif) {
					case all:
						allRadio.setChecked(true);
						break;
					case once:
						onceRadio.setChecked(true);
						break;
					// Covers none and any other mode value.
					default:
						noneRadio.setChecked(true);
						break;
				}
			}
			else {
				// modeNotif stays null here, so if the user leaves none checked, onDetach still
				// treats it as a change and sends none.
				noneRadio.setChecked(true);
			}
		}
		catch(final Throwable t){
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		if (!(activity instanceof LiveNotifChooserListener)) {
			throw new ClassCastException(activity.toString() + " must implemenet OnLiveNotifsListener");
		}
		listener = (LiveNotifChooserListener) activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_live_notif_chooser, container, false);
		initView(view);
		// Requires arguments carrying "fid" and "cid"; a missing bundle throws here.
		facettId = this.getArguments().getString("fid");
		channelId = this.getArguments().getString("cid");

		allRadio = (RadioButton)view.findViewById(R.id.radio1);
		onceRadio = (RadioButton)view.findViewById(R.id.radio2);
		noneRadio = (RadioButton)view.findViewById(R.id.radio3);
		
		allLayout = (LinearLayout)view.findViewById(R.id.lin_radio1);
		onceLayout = (LinearLayout)view.findViewById(R.id.lin_radio2);
		noneLayout = (LinearLayout)view.findViewById(R.id.lin_radio3);
		
		allLayout.setOnClickListener(new LiveNotifAllListener(this));
		onceLayout.setOnClickListener(new LiveNotifOnceListener(this));
		noneLayout.setOnClickListener(new LiveNotifNoneListener(this));

	    // Must run after the radios are bound, since onRealmReady checks them.
	    onRealmReady(getRealm());
		RelativeLayout backButton = (RelativeLayout) view.findViewById(R.id.rel_back_button);
		backButton.setOnClickListener(new LiveNotifChooserCancelListener(this));

		return view;
	}

	@Override
	public void onDetach() {
		try {
			List<String> params = new ArrayList<String>();
			params.add(facettId);
			params.add(channelId);
			NotifMode newMode = null;
			// Only the first checked radio is considered. Example: stored once, user picks all, so
			// params become [fid, cid, "all"]. If the pick equals the stored mode, nothing is
			// written or sent.
			if(allRadio.isChecked() && modeNotif!=NotifMode.all) {
				newMode = NotifMode.all;
			}
			else if(onceRadio.isChecked() && modeNotif!=NotifMode.once) {
				newMode = NotifMode.once;
			}
			else if(noneRadio.isChecked() && modeNotif!=NotifMode.none) {
				newMode = NotifMode.none;
			}
			if(newMode!=null) {
				FlowController.getInstance().getDataAccess().setLiveNotifMode(channelId, newMode);
				params.add(newMode.toString());
				FlowController.getInstance().startAsyncTask(CommunityUpdateNotifTask.class,params);
			}
		}
		catch(final Throwable t){
			t.printStackTrace();
		}
		// Drops the activity reference taken in onAttach.
		listener = null;
		super.onDetach();
	}
}
