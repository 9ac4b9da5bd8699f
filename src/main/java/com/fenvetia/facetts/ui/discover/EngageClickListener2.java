/*
 * Click handler for a radar row's engage button that reports the entry's fid to the adapter's
 * engage listener, without asking for confirmation first.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;

import com.fenvetia.facetts.model.Facett;

class EngageClickListener2 implements View.OnClickListener {

    final RadarListAdapter adapter;
    final RadarViewHolder holder;
    final Facett entry;

    EngageClickListener2(RadarListAdapter adapter, RadarViewHolder holder, Facett entry) {
        this.adapter = adapter;
        this.holder = holder;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        // The button loses its listener first, so a second tap cannot engage the same entry again.
        holder.engageButton.setOnClickListener(null);
        adapter.engageListener.onEngage(entry.getFid());
    }
}
