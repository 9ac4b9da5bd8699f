/*
 * Realm-backed list adapter that shows Facett rows for picking group members and records the
 * picked fids in a list supplied by the caller. toggleSelection flips one fid in that list.
 * getView paints each row's highlight and checkbox from the list when multiSelect is on, or hides
 * the checkbox when it is off. notifyDataSetChanged is overridden to post a
 * ChatRoomsRefreshRunnable to the main looper, which calls refreshList and so the base
 * notification. That way a refresh requested from any thread reaches the list on the UI thread.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.NewAvatarView;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class ChatRoomsGroupCreationAdapter extends RealmBaseAdapter<Facett> {
    private Activity activity;
    private ExecutorService executor;
    private Handler handler;
    /**
     * The caller's list is stored by reference and changed in place, so the caller sees every
     * toggle without calling getSelectedFids.
     */
    public ArrayList selectedFids;
    /**
     * Fixed for the adapter's lifetime; when false, rows get no checkbox and no selection
     * highlight.
     */
    private boolean multiSelect;

    public ChatRoomsGroupCreationAdapter(Activity activity, RealmResults data, ExecutorService executor, ArrayList selectedFids, boolean multiSelect) {
        super(activity, data);
        this.activity = activity;
        this.executor = executor;
        // Bound to the main looper so notifyDataSetChanged can hand each refresh to the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.selectedFids = selectedFids;
        this.multiSelect = multiSelect;
    }

    /**
     * Calls the base notification directly, since the override below only posts a runnable that
     * ends up here.
     */
    final void refreshList() {
        super.notifyDataSetChanged();
    }

    public ArrayList getSelectedFids() {
        return selectedFids;
    }

    /**
     * Adds the row's fid if absent and removes it if present, but does not repaint, so callers
     * must call notifyDataSetChanged afterward. A position at or past the count makes getItem
     * return null, and getFid then throws.
     */
    public void toggleSelection(int position) {
        String fid = getItem(position).getFid();
        if (selectedFids.contains(fid)) {
            // fid is a String, so remove(Object) is chosen and removes by equality, not by index.
            selectedFids.remove(fid);
        } else {
            selectedFids.add(fid);
        }
    }

    @Override
    public Facett getItem(int position) {
        // Positions at or past the count return null instead of reaching the base adapter; getView
        // checks for that null.
        if (super.getCount() > position) {
            return (Facett)super.getItem(position);
        }
        return null;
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

        // A null row keeps whatever the recycled view last showed.
        if (data != null) {
            if (multiSelect) {
                if (selectedFids.contains(data.getFid())) {
                    holder.layout.setBackgroundColor(activity.getResources().getColor(R.color.active_icon_with_alpha));
                    holder.checkbox.setSelected(true);
                } else {
                    // Reset to opaque white so a recycled row that was highlighted does not keep
                    // its colour.
                    holder.layout.setBackgroundColor(0xFFFFFFFF);
                    holder.checkbox.setSelected(false);
                }
            } else {
                // The checkbox is never made visible again, which holds because multiSelect cannot
                // change after construction.
                holder.checkbox.setVisibility(View.GONE);
            }
            holder.avatar.loadFacett(activity, executor, data, false);
            holder.name.setText(data.getDisplayName());
            holder.role.setText("@" + data.getPseudonym());
        }


        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Posts instead of refreshing at once, so the refresh runs later on the main thread;
        // several calls queue several refreshes.
        handler.post(new ChatRoomsRefreshRunnable(this));
    }

}
