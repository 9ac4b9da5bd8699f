/*
 * Array-backed list adapter that shows Facett rows and tracks which fids the user has picked. It
 * owns its selection list, which starts empty. toggleSelection flips a fid in that list, and
 * getView colours each row and its checkbox from it. It reuses the group-creation row layout and
 * GroupCreationViewHolder. Unlike the Realm-backed adapter, it always shows selection state.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.NewAvatarView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ChatRoomsGroupSelectionAdapter extends ArrayAdapter<Facett> {
    private Activity activity;
    public ArrayList selectedFids;
    private ExecutorService executor;

    public ChatRoomsGroupSelectionAdapter(Activity activity, List data, ExecutorService executor) {
        // Passes -1 as the resource id because getView inflates its own layout and never falls
        // back to the base adapter's view creation.
        super(activity, -1, data);
        // Starts empty and belongs to this adapter, whereas the group-creation adapter takes its
        // selection list from the caller.
        this.selectedFids = new ArrayList();
        this.activity = activity;
        this.executor = executor;
    }

    public ArrayList getSelectedFids() {
        return selectedFids;
    }

    /**
     * Nothing is repainted here, so the caller must notify the adapter for the row colours to
     * change.
     */
    public void toggleSelection(int position) {
        String fid = getItem(position).getFid();
        if (selectedFids.contains(fid)) {
            // fid is a String, so this removes by equality rather than by index.
            selectedFids.remove(fid);
        } else {
            selectedFids.add(fid);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupCreationViewHolder holder = null;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {

            // inflate layout
            convertView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.list_chatrooms_group_creation_item, parent, false);

            // well set up the ViewHolder
            holder = new GroupCreationViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.firstLine);
            holder.avatar = (NewAvatarView) convertView.findViewById(R.id.icon);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.global_layout);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
            holder.role = (TextView) convertView.findViewById(R.id.role);
            // store the holder with the view.
            convertView.setTag(holder);
        } else {
            // we've just avoided calling findViewById() on resource everytime
            // just use the viewHolder
            holder = (GroupCreationViewHolder) convertView.getTag();
        }

        Facett data = getItem(position);

        // Both branches set the background and the checkbox state, so a recycled view never
        // carries stale selection state.
        if (selectedFids.contains(data.getFid())) {
            holder.layout.setBackgroundColor(activity.getResources().getColor(R.color.active_icon_with_alpha));
            holder.checkbox.setSelected(true);
        } else {
            holder.layout.setBackgroundColor(0xFFFFFFFF);
            holder.checkbox.setSelected(false);
        }
        holder.avatar.loadFacett(activity, executor, data, false);
        holder.name.setText(data.getDisplayName());
        holder.role.setText("@" + data.getPseudonym());



        return convertView;
    }
}
