/*
 * Binds a list of Facett members to rows showing an avatar, a display name and an "@"-prefixed
 * pseudonym, and in selection mode appends one extra row for adding to the group. getCount and
 * getItemViewType decide which position is the add row, and getView inflates or recycles the
 * matching layout. Selection mode, set through setSelectionMode, also opens a delete column on
 * member rows and adds a delete icon to every member except the one whose fid equals currentFid.
 * Clicks on the add row and on delete buttons go to listener classes that are given this adapter.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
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
import com.fenvetia.facetts.util.ImageUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class ChatRoomsGroupModificationAdapter extends ArrayAdapter<Facett> {
    private Activity activity;
    private boolean selectionMode = false;
    private String currentFid;
    /**
     * View type ids; getViewTypeCount returns 2 so the list keeps separate recycle pools for the
     * add row and member rows.
     */
    private final int itemTypeAdd = 0;
    private final int itemTypeItem = 1;
    private ExecutorService executor;
    ChatRoomsGroupModificationListener listener = null;


    /**
     * getView inflates its own layouts, so ArrayAdapter's default row layout is not used and -1 is
     * passed.
     */
    public ChatRoomsGroupModificationAdapter(Activity activity, List data, String currentFid, ChatRoomsGroupModificationListener listener, ExecutorService executor) {
        super(activity, -1, data);
        this.activity = activity;
        this.currentFid = currentFid;
        this.listener = listener;
        this.executor = executor;
    }

    /**
     * Does not refresh the list itself; the count and the row layout change only on the next
     * getCount and getView calls.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getCount() {
        // In selection mode one extra position follows the data, e.g. 3 members give a count of 4
        // with the add row at position 3.
        return selectionMode ? super.getCount() + 1 : super.getCount();
    }


    @Override
    public int getItemViewType(int position) {
        // The position just past the last data item is the add row; every other position is a
        // member row.
        if (super.getCount() == position) {
            return itemTypeAdd;
        }

        return itemTypeItem;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (getItemViewType(position) == itemTypeAdd && convertView == null && selectionMode) {

            // inflate layout
            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.list_chatrooms_group_modification_add_group_item, parent, false);

            // A fresh add row is built only when nothing is recycled; a recycled add-row view in
            // selection mode enters neither branch and is returned as it is.
            LinearLayout addGroupLayout = (LinearLayout) convertView.findViewById(R.id.add_group);

            addGroupLayout.setOnClickListener(new ChatRoomsGroupModificationAddClickListener(this));

            GroupModificationViewHolder holder = new GroupModificationViewHolder();
            convertView.setTag(holder);
        } else if (getItemViewType(position) != itemTypeAdd || !selectionMode) {

            if (getItemViewType(position) == itemTypeAdd && !selectionMode) {
                // Returns no view for the add position when selection mode is off; getCount
                // excludes that position then.
                return null;
            }
            GroupModificationViewHolder holder = null;

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {

                // inflate layout
                convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.list_chatrooms_group_modification_item, parent, false);

                // well set up the ViewHolder
                holder = new GroupModificationViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.firstLine);
                holder.avatar = (NewAvatarView) convertView.findViewById(R.id.icon);
                holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.lin_delete_button);
                holder.role = (TextView) convertView.findViewById(R.id.role);
                // store the holder with the view.
                convertView.setTag(holder);
            } else {
                // we've just avoided calling findViewById() on resource everytime
                // just use the viewHolder
                holder = (GroupModificationViewHolder) convertView.getTag();
            }

            Facett data = getItem(position);

            // The avatar is loaded through the executor passed to the constructor.
            holder.avatar.loadFacett(activity, executor, data, false);
            // A missing display name shows as empty text rather than the word null.
            holder.name.setText(data.getDisplayName() != null ? data.getDisplayName() : "");
            holder.role.setText("@" + data.getPseudonym());
            if (selectionMode) {

                // Clears any icon and click listener left from the member this recycled row showed
                // before, so a stale delete action cannot point at the wrong position.
                if (holder.deleteLayout.getChildCount() > 0) {
                    holder.deleteLayout.removeAllViews();
                }
                holder.deleteLayout.setOnClickListener(null);

                // The member matching currentFid gets no delete icon and no click listener.
                if (!data.getFid().equals(currentFid)) {

                    ImageView deleteIcon = new ImageView(activity);
                    deleteIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.delete_member));
                    // Builds a centred 20dp square icon with a 20dp right margin.
                    LinearLayout.LayoutParams paramsChild = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    paramsChild.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
                    paramsChild.setMargins(0, 0, ImageUtils.dpToPx(20), 0);
                    paramsChild.height = ImageUtils.dpToPx(20);
                    paramsChild.width = ImageUtils.dpToPx(20);
                    deleteIcon.setLayoutParams(paramsChild);

                    holder.deleteLayout.addView(deleteIcon);
                    // The listener is given the row position so the click can be tied to this
                    // member.
                    holder.deleteLayout.setOnClickListener(new ChatRoomsGroupModificationDeleteClickListener(this, position));
                }

                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)holder.deleteLayout.getLayoutParams();
                // The delete column is 120 raw pixels wide in selection mode, not converted from
                // dp, even on the current member's row without an icon.
                params1.width = 120;
                holder.deleteLayout.setLayoutParams(params1);
            } else {
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)holder.deleteLayout.getLayoutParams();
                // Outside selection mode the column collapses to zero width, hiding it.
                params1.width = 0;
                holder.deleteLayout.setLayoutParams(params1);
            }
        }
        return convertView;
    }
}
