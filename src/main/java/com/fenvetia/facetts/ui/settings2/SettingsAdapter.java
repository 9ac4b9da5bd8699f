/*
 * Adapts a list of DetailItem entries to title/value rows for a list view. getView inflates a row
 * only when none is recycled, caches its two TextViews in a SettingViewHolder stored as the view
 * tag, and refills them from the item at each position.
 */
package com.fenvetia.facetts.ui.settings2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facetts.messaging.R;

import java.util.List;

/**
 * Adapter holding Settings Key/Values entries
 */
public class SettingsAdapter extends ArrayAdapter {

    /**
     * Same list handed to the superclass; every element must be a DetailItem, or getSetting throws
     * ClassCastException.
     */
    private List items;

    private Activity activity;

    public SettingsAdapter(Activity context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);

        this.items = objects;
        this.activity = context;
    }

    /**
     * Casts without checking, and an index outside 0 to size-1 throws from the list.
     */
    public DetailItem getSetting(int position) {
        return (DetailItem) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSetting(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        final DetailItem settingsItem = getSetting(position);

        // reuse views
        if (rowView == null) {
            // A recycled convertView already carries its holder tag, so only new rows are inflated
            // and given one.
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_global_settings_item, parent, false);
            // configure view holder
            final SettingViewHolder viewHolder = new SettingViewHolder(this);
            viewHolder.title = (TextView) rowView.findViewById(R.id.title);
            viewHolder.value = (TextView) rowView.findViewById(R.id.value);
            rowView.setTag(viewHolder);
        }

        // fill data
        SettingViewHolder holder = (SettingViewHolder) rowView.getTag();

        holder.title.setText(settingsItem.getTitle());
        holder.value.setText(settingsItem.getValue());

        return rowView;
    }
}
