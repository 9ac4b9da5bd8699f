/*
 * Lists a facett's non-network contacts that are not already group members, sorted by display
 * name, in a selectable list. Unlike the creation screen, onCreateView loads the data itself: it
 * reads the fid and members arguments, adds the header, then calls onRealmReady directly with
 * getRealm() before wiring the click listeners. The hosting activity must implement
 * AddFragmentListener, and the executor lives until onDetach.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettFragment;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatRoomsGroupModificationAddFragment extends FacettFragment {
	private String fid;
	private ArrayList members;
	private View headerView;

	private ListView listView;

	AddFragmentListener listener;

	ChatRoomsGroupSelectionAdapter adapter;

	private ExecutorService executor;


	@Override
	protected void onRealmReady(Realm realm) {
		try {
			Facett facett = FlowController.getInstance().getDataAccess().getFacett(realm, fid);
			if (facett != null) {
				RealmResults<Facett> tmpContacts = facett.getContacts().where().equalTo("network", false).findAllSorted("displayName", Sort.ASCENDING);
				// only contacts that are not yet members of the group
				List<Facett> contacts = new ArrayList<>();
				for(Facett tmpFacett:tmpContacts){
					// members holds fids; with contacts A, B and C and members [B], the list shows
					// A and C. A missing members argument leaves it null, and the exception is
					// caught below.
					if(!members.contains(tmpFacett.getFid())){
						contacts.add(tmpFacett);
					}
				}
				// The adapter gets a list built once, so contacts added or removed later are not
				// reflected.
				adapter = new ChatRoomsGroupSelectionAdapter(getActivity(), contacts, executor);
				listView.setAdapter(adapter);
			}
		}
		catch (Throwable e) {
			// Errors only print a stack trace; no adapter is set in that case.
			e.printStackTrace();
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof AddFragmentListener)) {
			throw new 	ClassCastException(activity.toString()+ " must implemenet OnChatRoomsGroupModifAddListener");
		}
		else {
			listener = (AddFragmentListener) activity;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chatrooms_group_creation, container, false);
		executor = Executors.newSingleThreadExecutor();
		this.initView(view);

		RelativeLayout back = (RelativeLayout) view.findViewById(R.id.rel_back_button);
		back.setOnClickListener(new AddFragmentConfirmClickListener(this));

		listView = (ListView) view.findViewById(R.id.list_view);
		headerView = inflater.inflate(R.layout.group_creation_header_item, listView, false);

		Bundle arguments = getArguments();
		// A missing fid defaults to an empty string rather than null.
		fid = arguments.getString("fid","");
		members = arguments.getStringArrayList("members");

		// The header is added here, before onRealmReady sets the adapter.
		listView.addHeaderView(headerView);

		// This call needs listView, fid, members and executor already set, so it must stay after
		// the lines above.
		this.onRealmReady(getRealm());

		listView.setOnItemClickListener(new AddFragmentItemClickListener(this));

		RelativeLayout next = (RelativeLayout) view.findViewById(R.id.rel_next_btn);
		next.setOnClickListener(new AddFragmentDoneClickListener(this));

		return view;
	}


	@Override
	public void onDestroyView() {
		if (adapter != null) {
			adapter = null;
			listView.setAdapter(null);
		}
		super.onDestroyView();
	}


	@Override
	public void onDetach() {
		executor.shutdownNow();
		super.onDetach();
		listener = null;
	}
}
