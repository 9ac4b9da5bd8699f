/*
 * Adapts a list of SnapItem entries to rows of the snap chooser, each showing a CameraSnapView and
 * a favourite marker. A row is inflated once, its child views are cached in a SnapViewHolder
 * stored as the view tag, and the row is reused on later getView calls, where only the snap data
 * and marker visibility are rebound.
 */
package com.fenvetia.facetts.ui.cameraSnap;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.facetts.messaging.R;

import java.util.List;

public class SnapChooserAdapter extends ArrayAdapter {
    private Activity activity;
    private LayoutInflater inflater;

    public SnapChooserAdapter(Activity context, List<SnapItem> list) {
        // The -1 resource id is not used, since getView inflates its own row layout.
        super(context, -1, list);
        activity = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SnapItem getSnap(int position) {
        SnapItem item = null;

        // Out-of-range positions yield null instead of an exception, so getItem and getView can be
        // handed any index.
        if (position >= 0 && position < super.getCount()) {
            item = ((SnapItem) super.getItem(position));
        }
        return item;
    }

    @Override
    public Object getItem(int position) {
        return getSnap(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SnapViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.list_snapchooser_item, parent, false);

            holder = new SnapViewHolder(this);
            holder.snapView = (CameraSnapView) view.findViewById(R.id.snap);
            holder.favoriteIcon = (ImageView) view.findViewById(R.id.fav);
            view.setTag(holder);
        }
        else {
            holder = (SnapViewHolder) view.getTag();
        }

        SnapItem item = getSnap(position);
        if (item != null) {
            holder.snapPath = item.getPictureName();
            holder.snapName = item.getVideoName();

            if (item.isFavorite()) {
                holder.favoriteIcon.setVisibility(View.VISIBLE);
            }
            else {
                // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or
                // not they are favourites.
                holder.favoriteIcon.setVisibility(View.INVISIBLE);
            }
            holder.snapView.setSnap(getClass().getSimpleName(), activity, item.getPictureName(), item.getVideoName());
        }
        return view;
    }
}
