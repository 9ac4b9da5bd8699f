/*
 * Row click handler for PromoteFragment's list. It ignores clicks before the adapter exists or on
 * positions with no item; otherwise it calls promoteTo with that row's facett fid.
 */
package com.fenvetia.facetts.ui.promote;

import android.view.View;
import android.widget.AdapterView;

class PromoteItemClickListener implements AdapterView.OnItemClickListener {
    final PromoteFragment fragment;

    PromoteItemClickListener(PromoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.adapter != null && fragment.adapter.getItem(position) != null) {
            fragment.promoteTo(fragment.adapter.getItem(position).getFid());
        }
    }
}
