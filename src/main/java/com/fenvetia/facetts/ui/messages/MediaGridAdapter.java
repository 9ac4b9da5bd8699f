/*
 * Binds Realm message rows to cells of a grid, choosing one of two layouts per row: a picture cell
 * loaded from the image store's file path, or a snap preview that is given the binary key.
 * getItemViewType picks the layout, and getView inflates or reuses a MediaViewHolder to match, so
 * both must agree on the values 0 and 1. A selection flag, changed through setSelectionMode, shows
 * or hides each cell's checkbox. The mid remembered in the holder clears the checkbox when a
 * recycled cell starts showing another message. The position given to the constructor comes back
 * from getPosition, so an owner can tell whether an existing adapter already serves a given row.
 */
package com.fenvetia.facetts.ui.messages;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Message;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

import java.io.File;

public class MediaGridAdapter extends RealmBaseAdapter {

    private final int columns = 2;

    private Activity activity;

    /**
     * Row index in the owning list that this adapter was built for; the constructor always
     * overwrites the -1.
     */
    private int selectedPosition = -1;


    boolean selectionMode;

    public MediaGridAdapter(int position, Activity activity, OrderedRealmCollection collection) {

        super(activity, collection);
        this.selectedPosition = position;
        this.activity = activity;

    }

    public int getPosition() {

        return selectedPosition;
    }

    /**
     * Indexes at or past the count return null instead of reaching the Realm collection, so
     * getItemViewType and getView must check for null.
     */
    public Message getItem(int itemIndex) {

        if (getCount() > itemIndex) {
            return (Message) super.getItem(itemIndex);
        } else {
            return null;
        }
    }

    /**
     * Notifying redraws every visible cell, so checkbox visibility follows the new flag at once.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // A missing or no-longer-valid Realm row falls to type 0, the picture layout; getView then
        // skips binding it.
        Message row = getItem(position);
        return row != null && row.isValid() && row.getType() == MessageType.SNAPSNAP ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // These values must match what getItemViewType returns, or a cell would be inflated with
        // the wrong layout.
        final int TYPE_IMAGE_ITEM = 0;
        final int TYPE_SNAP_ITEM = 1;
        int viewType = getItemViewType(position);

        MediaViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new MediaViewHolder(this);
            switch (viewType) {
                case TYPE_IMAGE_ITEM:
                    convertView = inflater.inflate(R.layout.section_media_grid_picture_item, parent, false);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                    break;

                case TYPE_SNAP_ITEM:
                    convertView = inflater.inflate(R.layout.section_media_grid_snap_item, parent, false);
                    holder.snapView = (SnapPreview) convertView.findViewById(R.id.snap);
                    break;
            }
            // The checkbox is looked up after either layout is inflated, so both layouts need an
            // R.id.checkbox view.
            holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (MediaViewHolder) convertView.getTag();
        }


        Message message = getItem(position);
        if (message != null && message.isValid()) {

            switch (viewType) {
                case TYPE_IMAGE_ITEM:


                    if (message.getBinaryAsset() != null && message.getBinaryAsset().getBinaryKey() != null) {
                        String key = message.getBinaryAsset().getBinaryKey();
                        String path = FlowController.getInstance().getImageStore().getBinaryPath(key);

                        if (path != null) {
                            File myFile = new File(path);
                            // A failure to load one file is logged and swallowed, so the rest of
                            // the grid still renders.
                            try {
                                holder.imageView.setImageURI(Uri.fromFile(myFile));
                            } catch (Exception e) {
                                Log.e(this.getClass().getName() + "load picture", "" + e.getMessage(), e);
                            }

                        }
                    }
                    break;
                case TYPE_SNAP_ITEM:
                    if (message.getBinaryAsset() != null && message.getBinaryAsset().getBinaryKey() != null) {
                        String key = message.getBinaryAsset().getBinaryKey();
                        holder.snapView.setSnap(key);

                    }

                    break;
            }

            // A recycled cell that now shows a different message loses its old check mark;
            // redrawing the same message keeps it.
            if (!message.getMid().equals(holder.mid)) {
                holder.checkBox.setSelected(false);
            }
            holder.mid = message.getMid();

            // INVISIBLE keeps the checkbox's space in the layout, and deselecting here clears
            // every mark when selection mode ends.
            if (selectionMode) {

                holder.checkBox.setVisibility(View.VISIBLE);
            } else {

                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.checkBox.setSelected(false);
            }
        }

        return convertView;
    }

}
