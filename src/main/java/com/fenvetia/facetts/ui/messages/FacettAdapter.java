/*
 * Shows the user's facetts from Realm results as avatar-and-name rows and turns a chosen facett
 * into a contact request toward targetFid. On each bind the row container gets a JoinClickListener
 * holding this adapter, the facett and the holder, and join does the sending. The target and the
 * network flag can be changed after construction through the setters.
 */
package com.fenvetia.facetts.ui.messages;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.NewAvatarView;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The user's own facetts; tapping one sends the target a contact request from it (a network asks first).
 */
public class FacettAdapter extends RealmBaseAdapter<Facett> {

    final Activity activity;
    private String targetFid;
    /**
     * Copy of the network flag, package-visible so other classes in this package can read it.
     */
    boolean confirmJoin;
    private final ExecutorService executor;

    public FacettAdapter(Activity activity, String targetFid, RealmResults<Facett> facetts, boolean network, ExecutorService executor) {
        super(activity, facetts);
        this.activity = activity;
        this.targetFid = targetFid;
        this.confirmJoin = network;
        this.executor = executor;
    }

    public void setNetwork(boolean network) {
        confirmJoin = network;
    }

    public void setTargetFid(String targetFid) {
        this.targetFid = targetFid;
    }

    /**
     * A null target makes this a no-op. The local record of the sent request is tried first and a
     * failure is only logged, so FriendingReqTask still starts. Its params are the sender fid
     * followed by the target fid.
     */
    void join(String fid) {
        if (targetFid == null) {
            return;
        }
        try {
            FlowController.getInstance().getDataAccess().addSentFriendingRequest(fid, targetFid);
        } catch (Throwable t) {
            Log.e(getClass().getName(), "" + t.getMessage(), t);
        }
        List<String> params = new ArrayList<>();
        params.add(fid);
        params.add(targetFid);
        FlowController.getInstance().startAsyncTask(FriendingReqTask.class, params);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder2 holder;
        if (convertView == null) {
            // inflater is the one held by RealmBaseAdapter.
            convertView = inflater.inflate(R.layout.list_message_share_contact_item, parent, false);
            holder = new ContactViewHolder2();
            holder.avatar = (NewAvatarView) convertView.findViewById(R.id.icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.firstLine);
            holder.container = (LinearLayout) convertView.findViewById(R.id.global_layout);
            ((ImageView) convertView.findViewById(R.id.checkbox)).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder2) convertView.getTag();
        }
        Facett facett = getItem(position);
        if (facett != null) {
            holder.fid = facett.getFid();
            holder.nameView.setText(facett.getDisplayName());
            holder.avatar.loadFacett(activity, executor, facett, false);
            // A fresh listener on every bind, so a recycled row acts on the facett it now shows.
            holder.container.setOnClickListener(new JoinClickListener(this, facett, holder));
        }
        return convertView;
    }
}
