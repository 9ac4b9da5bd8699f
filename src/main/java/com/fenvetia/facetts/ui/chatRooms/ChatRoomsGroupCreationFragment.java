/*
 * Lists a facett's non-network contacts, sorted by display name, in a selectable list under a
 * header. onCreateView inflates the layout, starts a single-thread executor, reads the fid
 * argument and wires the back, next and item click listeners; onRealmReady needs those fields to
 * load the contacts and attach the header and adapter. The hosting activity must implement
 * ChatRoomsGroupCreationListener, and the executor lives until onDetach.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatRoomsGroupCreationFragment extends FacettFragment {
	private String fid;
	private View headerView;

	private ListView listView;

	ChatRoomsGroupCreationListener listener;

	ChatRoomsGroupCreationAdapter adapter;

	private ExecutorService executor;


	@Override
	protected void onRealmReady(Realm realm) {
		try {
			Facett facett = FlowController.getInstance().getDataAccess().getFacett(realm, fid);
			if (facett != null) {
				RealmResults<Facett> contacts = facett.getContacts().where().equalTo("network", false).findAllSorted("displayName", Sort.ASCENDING);

				// The adapter gets the shared executor, a new empty list and the flag true; header
				// and adapter are attached only when the facett is found.
				adapter = new ChatRoomsGroupCreationAdapter(getActivity(), contacts, executor, new ArrayList<>(), true);

				// The header is added before setAdapter, which older Android versions require for
				// ListView headers.
				listView.addHeaderView(headerView);
				listView.setAdapter(adapter);
			}
		} catch (Throwable e) {
			// Any failure while loading is logged and not rethrown.
			Log.e(getClass().getName(),""+e.getMessage(),e);
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof ChatRoomsGroupCreationListener)) {
			throw new 	ClassCastException(activity.toString()+ " must implemenet MyListFragment.OnItemSelectedListener");
		}
		else {
			listener = (ChatRoomsGroupCreationListener) activity;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chatrooms_group_creation, container, false);

		executor = Executors.newSingleThreadExecutor();

		this.initView(view);

		RelativeLayout back = (RelativeLayout) view.findViewById(R.id.rel_back_button);
		back.setOnClickListener(new ChatRoomsGroupCreationCancelListener(this));

		listView = (ListView) view.findViewById(R.id.list_view);
		headerView = inflater.inflate(R.layout.group_creation_header_item, listView, false);

		Bundle arguments = getArguments();
		// The fragment must be created with arguments, or this line throws.
		fid = arguments.getString("fid");

		listView.setOnItemClickListener(new ChatRoomsGroupCreationItemClickListener(this));

		RelativeLayout next = (RelativeLayout) view.findViewById(R.id.rel_next_btn);
		next.setOnClickListener(new ChatRoomsGroupCreationDoneListener(this));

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
		// shutdownNow stops the executor created in onCreateView and tries to interrupt any task
		// still running.
		executor.shutdownNow();
		super.onDetach();
		listener = null;
	}
}
