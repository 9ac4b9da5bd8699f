/*
 * Shows the contact named by dest with its avatar and lists the user's other active facetts.
 * Picking one runs FriendingPromoteTask with fid, dest and the picked fid, then closes the screen
 * through the activity's OnPromoteClickListener. onCreateView binds the views and then calls
 * onRealmReady itself, which needs those views in place. The single-thread executor is shared by
 * the avatar and the adapter and lives until onDetach.
 */
package com.fenvetia.facetts.ui.promote;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.tasks.FriendingPromoteTask;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.ui.messages.ContactAdapter;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Promotes another of my facetts to one of my contacts (dest): the contact's friendingPromote handler merges them
 */
public class PromoteFragment extends FacettFragment {

    OnPromoteClickListener listener;
    String fid;
    String dest;
    ListView listView;
    ContactAdapter adapter;
    private ExecutorService executor;
    private TextView nameText;
    private PromoteAvatarView avatarView;

    @Override
    protected void onRealmReady(Realm realm) {
        RealmDataController source = FlowController.getInstance().getDataAccess();
        // promoted is the facett for dest and mine is the one for fid; mine is only checked for
        // existence, and if either is missing the screen stays empty.
        Facett promoted = source.getFacett(realm, dest);
        Facett mine = source.getFacett(realm, fid);
        if (promoted != null && mine != null) {
            nameText.setText(promoted.getDisplayName());
            avatarView.loadFacett(getActivity(), executor, promoted, true);
            // The list holds the user's own active facetts except fid, sorted by display name, so
            // the current facett is never offered.
            adapter = new ContactAdapter(getActivity(), source.getSelf(realm).getFacetts().where().equalTo("active", true)
                    .notEqualTo("fid", fid).findAllSorted("displayName", Sort.ASCENDING), executor);
            listView.setAdapter(adapter);
        }
    }

    final void promoteTo(String facettFid) {
        // The parameters form a positional list: fid, then dest, then the picked facett's fid.
        List<String> params = new ArrayList<>();
        params.add(fid);
        params.add(dest);
        params.add(facettFid);
        FlowController.getInstance().startAsyncTask(FriendingPromoteTask.class, params);
        // onDone runs as soon as the task is started, without waiting for its result.
        listener.onDone();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnPromoteClickListener) {
            listener = (OnPromoteClickListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implemenet OnPromoteClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promote, container, false);
        executor = Executors.newSingleThreadExecutor();
        // Missing arguments default to an empty string rather than null.
        fid = getArguments().getString("fid", "");
        dest = getArguments().getString("dest", "");
        nameText = (TextView) view.findViewById(R.id.name_friend);
        avatarView = (PromoteAvatarView) view.findViewById(R.id.icon_friend);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(new PromoteItemClickListener(this));
        RelativeLayout backButton = (RelativeLayout) view.findViewById(R.id.rel_back_button);
        backButton.setOnClickListener(new BackClickListener(this));
        // Called directly once the views exist, because onRealmReady writes to nameText,
        // avatarView and listView.
        onRealmReady(getRealm());
        return view;
    }

    @Override
    public void onDetach() {
        executor.shutdownNow();
        super.onDetach();
        // The activity reference is dropped after detaching.
        listener = null;
    }
}
