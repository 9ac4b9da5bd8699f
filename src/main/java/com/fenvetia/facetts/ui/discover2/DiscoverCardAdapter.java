/*
 * Binds DiscoverItem entries to fixed-width cards. getView inflates or recycles a card. It then
 * either shows a progress bar for an item that is missing or has no display name, or fills in the
 * title, description, network flag and both image views. Image loading is handed to
 * EventAvatarView and CardPictureView, which receive the activity, the shared executor and the
 * CardActionListener so that a finished image can notify the owner.
 */
package com.fenvetia.facetts.ui.discover2;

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
import com.fenvetia.facetts.ui.discover2.items.DiscoverItem;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class DiscoverCardAdapter extends ArrayAdapter<Object> {

    private int cardWidth;
    private Activity activity;
    private LayoutInflater inflater;
    private ExecutorService executor;
    private CardActionListener listener;

    public DiscoverCardAdapter(final Activity activity, List objects, int cardWidth, ExecutorService executor, CardActionListener listener) {
        // The -1 layout resource is never inflated, because getView below builds every view itself
        // and never calls the superclass version.
        super(activity, -1, objects);
        this.activity = activity;
        this.executor = executor;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cardWidth = cardWidth;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;

        // A new card stores its holder as the view tag, and a recycled card reuses that holder, so
        // the findViewById lookups run once per inflated view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_discover_card, parent, false);
            holder = new CardViewHolder(this);
            convertView.setTag(holder);

            // Inflating with the parent but attachToRoot false gives the view layout params from
            // the parent; their width is overwritten here so every card has the width passed to
            // the constructor.
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.width = cardWidth;
            convertView.setLayoutParams(params);

            holder.title = (TextView) convertView.findViewById(R.id.display_name);
            holder.avatar = (EventAvatarView) convertView.findViewById(R.id.avatar);
            holder.description = (TextView) convertView.findViewById(R.id.desc);
            holder.picture = (CardPictureView) convertView.findViewById(R.id.pic_large);
            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            holder.progressBar = (LinearLayout) convertView.findViewById(R.id.progressBar);
            holder.networkFlag = (ImageView) convertView.findViewById(R.id.network_flag);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        DiscoverItem discoverItem = (DiscoverItem) getItem(position);
        // A null entry, or one without a display name, counts as still loading: the content is
        // hidden and the progress bar is shown.
        if (discoverItem == null || discoverItem.getDisplayName() == null) {
            holder.container.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.networkFlag.setVisibility(View.INVISIBLE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.title.setText(discoverItem.getDisplayName());
            if (discoverItem.getDescription() != null) {
                holder.description.setText(discoverItem.getDescription());
            } else {
                // Cleared explicitly because a recycled card would otherwise keep the previous
                // item's text.
                holder.description.setText("");
            }

            if (discoverItem.getPrimaryImage() != null) {
                holder.avatar.loadAvatar(activity, discoverItem.getDisplayName(), discoverItem.getPrimaryImage().getToken(), executor, listener);
                holder.picture.loadAvatar(activity, discoverItem.getPrimaryImage().getToken(), executor, listener);
            } else {
                holder.avatar.loadAvatar(activity, discoverItem.getDisplayName(), null, executor, listener);
                holder.picture.loadAvatar(activity, null, executor, listener);
            }

            if (discoverItem.isNetwork()) {
                holder.networkFlag.setVisibility(View.VISIBLE);
            } else {
                holder.networkFlag.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }
}
