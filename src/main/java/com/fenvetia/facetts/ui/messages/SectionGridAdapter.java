/*
 * Lays out a list of monthly sections as pairs of rows: a header with the month, year and photo
 * count, then a row holding a nested grid of that section's messages. Each section is a Long[]
 * whose element 1 is the lower and element 0 the upper serverTimestamp bound. The header count and
 * the nested grid both query the shared RealmResults between those bounds. enableSelectionMode and
 * disableSelectionMode redraw the list, and getView pushes the flag into each nested
 * MediaGridAdapter. getView also switches the grid's click listener between the selection and
 * viewer listeners.
 */
package com.fenvetia.facetts.ui.messages;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facetts.messaging.R;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;

public class SectionGridAdapter extends BaseAdapter {

    /**
     * getCount, getSection and getItemViewType all depend on this value of two rows per section.
     */
    private final int itemsPerSection = 2;

    Activity activity;
    MediaSelectionListener listener;

    /**
     * Raw list whose elements are cast to Long[]; each one needs at least two timestamps.
     */
    private ArrayList sections;
    private RealmResults messages;
    /**
     * These two listeners are created once and shared by every nested grid, switched per bind in
     * getView.
     */
    private AdapterView.OnItemClickListener selectClickListener = new SelectionItemClickListener(this);
    private AdapterView.OnItemClickListener viewClickListener = new ViewerItemClickListener(this);


    String chatId;
    String groupId;
    String friendId;

    boolean selectionMode;

    public SectionGridAdapter(Activity activity, String friendId, String groupId, String chatId, ArrayList sections, RealmResults messages, MediaSelectionListener listener) {
        this.friendId = friendId;
        this.groupId = groupId;
        this.chatId = chatId;
        this.sections = sections;
        this.messages = messages;
        this.activity = activity;
        this.listener = listener;

    }

    public Long[] getSection(int position) {

        // each section takes two rows: a header followed by its grid
        int sectionPosition = (int) Math.floor((float) position / (float) itemsPerSection);
        // Positions past the last section give null, and getView then leaves the recycled row as
        // it was.
        if (sectionPosition < sections.size()) {
            Long[] timestamps = (Long[]) sections.get(sectionPosition);
            return timestamps;
        }
        return null;

    }

    /**
     * Redrawing makes getView hand the flag to each visible grid and swap its click listener.
     */
    public void enableSelectionMode() {

        selectionMode = true;
        notifyDataSetChanged();
    }

    public void disableSelectionMode() {

        selectionMode = false;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // For example, 3 sections give 6 rows: headers at 0, 2 and 4, grids at 1, 3 and 5.
        return sections.size() * itemsPerSection;
    }

    @Override
    public Object getItem(int position) {

        // A section's header row and grid row both return the same timestamp array.
        return getSection(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Even positions are headers (type 0) and odd positions are grids (type 1).
        return (position % itemsPerSection == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only the header type is named; every other type falls to the default grid branch.
        final int TYPE_SECTION_HEADER = 0;
        int viewType = getItemViewType(position);


        SectionViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new SectionViewHolder(this);
            switch (viewType) {
                case TYPE_SECTION_HEADER:
                    convertView = inflater.inflate(R.layout.section_header, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.section);
                    holder.countText = (TextView) convertView.findViewById(R.id.nbr_pics);
                    break;
                default:
                    convertView = inflater.inflate(R.layout.section_grid_item, parent, false);
                    holder.gridView = (MyGridView) convertView.findViewById(R.id.grid_view);
                    break;
            }

            convertView.setTag(holder);
        } else {
            holder = (SectionViewHolder) convertView.getTag();
        }


        Long[] timestamps = getSection(position);
        if (timestamps != null) {
            switch (viewType) {
                case TYPE_SECTION_HEADER:

                    // The upper bound, element 0, supplies the month and year shown in the title.
                    Long aDate = (Long) timestamps[0];
                    Date mInDate = new Date(aDate);
                    String month = (String) DateFormat.format("MMMM", mInDate);
                    String year = (String) DateFormat.format("yyyy", mInDate);

                    holder.title.setText(month + " " + year);
                    // The count uses the same bounds as the grid query, so it matches the number
                    // of cells the grid shows.
                    long nbr = messages.where().between("serverTimestamp", timestamps[1], timestamps[0]).count();
                    // The number replaces the literal "xxx" placeholder in the string resource.
                    holder.countText.setText(activity.getResources().getString(R.string.nbr_photos).replace("xxx", String.valueOf(nbr)));
                    break;
                default:
                    // A recycled grid row may come from another position. For example, a view that
                    // moves from row 3 to row 5 has getPosition 3, which is not 5, so it is
                    // queried again. A redraw of the same row keeps its adapter and only updates
                    // the selection flag.
                    if (holder.gridAdapter == null || holder.gridAdapter.getPosition() != position) {
                        // Newest messages come first within each section's grid.
                        RealmResults filteredList = messages.where().between("serverTimestamp", timestamps[1], timestamps[0]).findAllSorted("serverTimestamp", Sort.DESCENDING);
                        holder.gridAdapter = new MediaGridAdapter(position, activity, filteredList);
                        // The flag is set before the adapter is attached, so the first draw
                        // already has the right checkbox visibility.
                        holder.gridAdapter.setSelectionMode(selectionMode);
                        holder.gridView.setAdapter(holder.gridAdapter);
                    } else {
                        holder.gridAdapter.setSelectionMode(selectionMode);
                        holder.gridAdapter.notifyDataSetChanged();
                    }
                    // The listener is reassigned on every bind, so a recycled grid always follows
                    // the current mode.
                    if (selectionMode) {
                        holder.gridView.setOnItemClickListener(selectClickListener);

                    } else {
                        holder.gridView.setOnItemClickListener(viewClickListener);
                    }
                    break;
            }
        }
        return convertView;

    }


}
