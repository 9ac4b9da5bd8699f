package com.fenvetia.facetts.ui.chatRooms;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.NewAvatarView;
import com.fenvetia.facetts.ui.common.SectionedRealmAdapter;

import io.realm.RealmResults;

import java.util.concurrent.ExecutorService;

/**
 * Renders a sectioned list of Facett contacts. Rows of view type 0 are section headers showing
 * getSectionLetter. All other rows show the display name, "@" plus the pseudonym, an avatar loaded
 * with the shared executor, and a divider that is hidden on the last row of each section. Item
 * rows keep their child views in a ChatRoomsPlusViewHolder stored as the view tag.
 */
public class ChatRoomsPlusAdapter extends SectionedRealmAdapter {
    private Activity activity;
    private Facett currentItem;
    /**
     * Handed to each avatar's loadFacett call.
     */
    private ExecutorService executor;

    public ChatRoomsPlusAdapter(Activity activity, RealmResults<Facett> list, Facett currentItem, ExecutorService executor) {
        super(activity, list);
        this.activity = activity;
        this.currentItem = currentItem;
        this.executor = executor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // reuse views
        if (rowView == null) {

            // New header rows are inflated, filled and returned at once with no holder, so the
            // holder code below serves item rows only.
            if (getItemViewType(position) == 0) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.contact_alphabet_letter, parent, false);

                final TextView letter = (TextView) rowView.findViewById(R.id.letter);
                letter.setText(getSectionLetter(position));
                return rowView;

            }else {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.list_chatrooms_plus_item, parent, false);
                ChatRoomsPlusViewHolder viewHolder = new ChatRoomsPlusViewHolder();
                viewHolder.firstLine = (TextView) rowView.findViewById(R.id.firstLine);
                viewHolder.avatar = (NewAvatarView) rowView.findViewById(R.id.icon);
                viewHolder.role = (TextView) rowView.findViewById(R.id.role);
                viewHolder.fid = "";
                viewHolder.divider = (View) rowView.findViewById(R.id.divider);
                rowView.setTag(viewHolder);
            }
        } else if (getItemViewType(position) == 0) {
            final TextView letter = (TextView) rowView.findViewById(R.id.letter);
            letter.setText(getSectionLetter(position));
            return rowView;
        }

        // Reached only for item rows, new or recycled; the cast assumes a recycled item row was
        // inflated from list_chatrooms_plus_item.
        final ChatRoomsPlusViewHolder holder = (ChatRoomsPlusViewHolder) rowView.getTag();

        final Facett item = getItem(position);
        // When getItem returns null, the row is returned without being rebound.
        if (item != null) {
            if (isLastInSection(position)) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.firstLine.setText(item.getDisplayName());
            holder.role.setText("@"+item.getPseudonym());

            holder.avatar.loadFacett(activity, executor, item, false);

            holder.fid =item.getFid();
        }

        return rowView;
    }
}
