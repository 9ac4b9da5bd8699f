/*
 * Handles a tap on a search row's engage button. It detaches itself from the button, so repeated
 * taps do nothing until the row is bound again, then passes the item's facett id to the adapter's
 * SearchActionListener.
 */
package com.fenvetia.facetts.ui.discover2;

import android.view.View;

import com.fenvetia.facetts.common.model.Facett;

class SearchEngageClickListener implements View.OnClickListener {

    final SearchResultAdapter adapter;
    final SearchViewHolder holder;
    final Facett item;

    SearchEngageClickListener(SearchResultAdapter adapter, SearchViewHolder holder, Facett item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        holder.engageButton.setOnClickListener(null);
        adapter.listener.onSearchSelected(item.getFacettId());
    }
}
