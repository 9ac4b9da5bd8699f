/*
 * Shows a list of group members, each row with an avatar, a display name and "@" plus the
 * pseudonym.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.NewAvatarView;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class GroupValidationAdapter extends ArrayAdapter {

    public GroupValidationAdapter(Activity activity, List objects, ExecutorService executor) {
        // Resource id -1 is given because getView inflates its own row layout and never uses the
        // superclass resource.
        super(activity, -1, objects);
        this.activity = activity;
        // members is the same list the superclass counts, so getView reads items by the adapter's
        // own positions. Every element must be a Facett.
        this.members = objects;
        this.executor = executor;
    }

    private Activity activity;
    private List members;
    private ExecutorService executor;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GroupValidationViewHolder holder;

        // New rows are inflated once and their views kept in a holder tag. Recycled rows reuse
        // that holder and skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.list_chatrooms_group_validation_item, parent,false);
            holder = new GroupValidationViewHolder();
            holder.firstLine = (TextView) convertView.findViewById(R.id.firstLine);
            holder.avatar = (NewAvatarView) convertView.findViewById(R.id.icon);
            holder.role = (TextView) convertView.findViewById(R.id.role);
            convertView.setTag(holder);
        } else {
            holder = (GroupValidationViewHolder) convertView.getTag();
        }

        Facett facett = (Facett) members.get(position);
        // A recycled holder gets every field set again, so no data from an earlier row stays on
        // screen.
        holder.avatar.loadFacett(activity, executor, facett, false);
        holder.firstLine.setText(facett.getDisplayName());
        holder.role.setText("@"+facett.getPseudonym());

        return convertView;
    }

}
