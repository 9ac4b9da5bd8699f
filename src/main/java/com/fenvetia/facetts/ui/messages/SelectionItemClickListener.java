/*
 * While in selection mode, a tap on a grid cell flips its check box. The cell's mid is then
 * reported to the adapter's listener as selected or deselected.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;
import android.widget.AdapterView;

class SelectionItemClickListener implements AdapterView.OnItemClickListener {

    final SectionGridAdapter adapter;

    SelectionItemClickListener(SectionGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        MediaViewHolder holder = (MediaViewHolder) view.getTag();
        holder.checkBox.setSelected(!holder.checkBox.isSelected());

        // The flip happens first, so this branch reads the check box state after the tap.
        if (holder.checkBox.isSelected()) {
            adapter.listener.onSelected(holder.mid);
        } else {
            adapter.listener.onDeselected(holder.mid);
        }
    }
}
