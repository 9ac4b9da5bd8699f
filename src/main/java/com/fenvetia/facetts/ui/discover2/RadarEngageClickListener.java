/*
 * Handles a tap on a radar row's engage button. It first removes itself from the button, so
 * repeated taps do nothing until the row is bound again, then passes the row's fid to the
 * adapter's ContactRequestListener.
 */
package com.fenvetia.facetts.ui.discover2;

import android.view.View;

import com.fenvetia.facetts.model.Facett;

class RadarEngageClickListener implements View.OnClickListener {

    final RadarAdapter adapter;
    final RadarViewHolder holder;
    final Facett item;

    RadarEngageClickListener(RadarAdapter adapter, RadarViewHolder holder, Facett item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        holder.engageButton.setOnClickListener(null);
        adapter.listener.onContactRequest(item.getFid());
    }
}
