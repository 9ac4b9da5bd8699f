/*
 * Binds live Realm Facett rows to the cells of the network members grid. Each cell reuses a
 * MemberViewHolder, shows the display name and an avatar loaded on the shared executor, and shows
 * a friend icon when the member is among the mother facett's contacts. That check opens its own
 * Realm from the data access layer for each bound cell and closes it afterwards.
 */
package com.fenvetia.facetts.ui.contacts;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.NewAvatarView;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmBaseAdapter;

import java.util.concurrent.ExecutorService;

public class MembersGridAdapter extends RealmBaseAdapter {

    private Activity activity;
    private String motherFid;
    private LayoutInflater inflater;
    private ExecutorService executor;

    public MembersGridAdapter(Activity activity, OrderedRealmCollection<Facett> members, String motherFid, ExecutorService executor) {
        super( activity, members);
        this.executor = executor;
        this.activity = activity;
        this.motherFid = motherFid;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MemberViewHolder holder;

        // Child views are inflated and cached only for new cells; recycled cells carry their
        // holder in the view tag.
        if (view == null) {
            holder = new MemberViewHolder(this);
            view = inflater.inflate(R.layout.grid_network_members_item, parent, false);
            holder.avatar = (NewAvatarView) view.findViewById(R.id.image);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.friendIcon = (ImageView) view.findViewById(R.id.isfriend);


            view.setTag(holder);
        } else {
            holder = (MemberViewHolder) view.getTag();
        }

        Facett facett = (Facett) getItem(position);

        // A null or invalid item leaves the recycled cell showing its previous contents.
        if (facett != null && facett.isValid()) {
            String name = (facett.getDisplayName() != null) ? facett.getDisplayName() : "";

            holder.name.setText(name);

            holder.avatar.loadFacett(activity, executor, facett,true);

            Realm realm = FlowController.getInstance().getDataAccess().getRealm();
            try {
                Facett mother = FlowController.getInstance().getFacett(realm,motherFid);
                // If the mother facett is missing, the resulting exception is logged and the icon
                // keeps its previous visibility.
                long count = mother.getContacts().where().equalTo("fid",facett.getFid()).count();
                // INVISIBLE rather than GONE keeps the cell layout the same for friends and
                // non-friends.
                if (count > 0) {
                    holder.friendIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.friendIcon.setVisibility(View.INVISIBLE);
                }
            } catch (Throwable t) {
                Log.e(MembersGridAdapter.class.getSimpleName(), "" + t.getMessage());
            } finally {
                // Closing the Realm in finally pairs with the getRealm call above, whether or not
                // the lookup failed.
                realm.close();
            }
        }
        return view;
    }
}
