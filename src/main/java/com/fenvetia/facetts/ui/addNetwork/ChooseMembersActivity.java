/*
 * Shows the owner facett's contacts in a selectable list sorted by display name, with the fids
 * passed in as the initial selection. Without a "network" extra, back returns the selected fids.
 * With one, a Next button and a "recommend" title appear, contacts already in that network are
 * hidden, and Next returns the fids plus the network id. In that mode back finishes without
 * setting a result, so the caller sees the default RESULT_CANCELED. A single-thread executor is
 * handed to the adapter and shut down in onDestroy.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.AndroidKeyboardWorkaround;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsGroupCreationAdapter;
import com.fenvetia.facetts.ui.common.ActivityActionListener;
import com.fenvetia.facetts.ui.common.FacettActivity;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChooseMembersActivity extends FacettActivity implements
		ActivityActionListener {

	private String facettId;
	/**
	 * Null unless the caller passed "network"; it decides which mode the screen runs in.
	 */
	private String networkId;

	private LinearLayout titleBar;

	private ListView membersList;

	/**
	 * Package-private for MemberItemClickListener. It stays null when the owner is missing or
	 * loading fails, and the result methods then report RESULT_CANCELED.
	 */
	ChatRoomsGroupCreationAdapter adapter;
	private ExecutorService executor;


	@Override
	public void onAction() {

	}

	private void applyBubbleStyle(BubbleStyle bubbleStyle) {
		titleBar.setBackgroundDrawable(getResources().getDrawable(
				bubbleStyle.getBackgroundResId()));
	}

	@Override
	public void onBackPressed() {
		// In network mode back discards the selection, since only Next calls setNetworkResult.
		if(this.networkId==null){
			setMembersResult();
		}
		finishWithAnimation();
	}

	final void finishWithAnimation() {
		AndroidKeyboardWorkaround.getInstance().resetBottomMargin();
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	private void setMembersResult() {
		if (adapter != null) {
			Intent it = new Intent();
			it.putExtra("list_members", adapter.getSelectedFids());
			setResult(RESULT_OK, it);
		} else {
			setResult(RESULT_CANCELED);
		}
	}

	final void setNetworkResult() {
		if (adapter != null) {
			Intent it = new Intent();
			it.putExtra("list_members", adapter.getSelectedFids());
			it.putExtra("network", this.networkId);
			setResult(RESULT_OK, it);
		} else {
			setResult(RESULT_CANCELED);
		}
	}

	/**
	 * The Realm conditions are chained with AND: not a network, has a non-null display name, and
	 * the name is not empty.
	 */
	protected void loadMembers(Realm realm, ArrayList<String> fids) {
		try {
			RealmDataController data = FlowController.getInstance()
					.getDataAccess();

			Facett owner = data.getFacett(realm, this.facettId);
			if (owner != null) {
				RealmQuery<Facett> query = owner.getContacts().where()
						.notEqualTo("network", true).isNotNull("displayName")
						.notEqualTo("displayName", "");
				// exclude contacts network of network creation
				if(networkId!=null){
					Facett networkOwner = data.getFacett(realm, this.networkId);
					if(networkOwner!=null){
						// One fid != condition is added per network contact, so contacts a and b
						// give fid != a AND fid != b.
						for(int i=0;i<networkOwner.getContacts().size();i++){
							query.notEqualTo("fid", networkOwner.getContacts().get(i).getFid());
						}					
					}
				}
				
				// findAllSorted returns Realm results, which the adapter receives directly.
				RealmResults<Facett> results = query.findAllSorted(
						"displayName", Sort.ASCENDING);

				
				adapter = new ChatRoomsGroupCreationAdapter(this,
						results, executor, fids, true);
				membersList.setAdapter(adapter);
			}

		} catch (Exception ex) {
			Log.e(this.getClass().getName(), "init adp", ex);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_choose_member);

		setupWindow();
		titleBar = (LinearLayout) findViewById(R.id.title_bar);
		AndroidKeyboardWorkaround.install(this);
		// Created before loadMembers because the adapter receives it, and shut down in onDestroy.
		executor = Executors.newSingleThreadExecutor();

		membersList = (ListView) findViewById(R.id.list_view);
		// getExtras() must not be null, so callers always have to supply at least one extra; "fid"
		// defaults to an empty string.
		this.facettId = getIntent().getExtras().getString("fid", "");
		ArrayList<String> fids = getIntent().getExtras().getStringArrayList(
				"list_members");
		this.networkId = getIntent().getExtras().getString("network",null);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_back_button);
		layout.setOnClickListener(new BackClickListener(this));
		if(this.networkId!=null){
			RelativeLayout nextLayout = (RelativeLayout) findViewById(R.id.rel_next_btn);
			nextLayout.setVisibility(View.VISIBLE);
			nextLayout.setOnClickListener(new NextClickListener(this));
			TextView title = (TextView) findViewById(R.id.facett_name);
			title.setText(getResources().getText(R.string.recommend));
		}
		BubbleStyle bs = BubbleStyle.fromName(getIntent().getExtras().getString(
				"bubbleStyle"));
		// Colors the title bar with the background resource of the style named by the
		// "bubbleStyle" extra.
		applyBubbleStyle(bs);

		loadMembers(getRealm(), fids);
	
	
		membersList.setOnItemClickListener(new MemberItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		this.executor.shutdownNow();
		super.onDestroy();
	}

}
