/*
 * Holds one section row's title, count label and nested grid, together with the grid adapter bound
 * to that grid.
 */
package com.fenvetia.facetts.ui.messages;

import android.widget.TextView;

class SectionViewHolder {

    MediaGridAdapter gridAdapter;
    final SectionGridAdapter adapter;

    TextView title;
    TextView countText;
    MyGridView gridView;

    SectionViewHolder(SectionGridAdapter adapter) {
        this.adapter = adapter;
    }
}
