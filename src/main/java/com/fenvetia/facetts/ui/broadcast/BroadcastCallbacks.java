package com.fenvetia.facetts.ui.broadcast;

import android.view.View;

import com.fenvetia.facetts.ui.messages.MessageListener;

class BroadcastCallbacks implements MessageListener {

    final BroadCastFragment fragment;

    BroadcastCallbacks(BroadCastFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public void onItemLongTap(View container, int position) {
        fragment.onListItemTouched(null, container, position);
    }

    @Override
    public void onItemDeleted(int position) {

    }

    @Override
    public void onItemTap(int position) {

        fragment.onItemClick(position);

    }

    @Override
    public void onTextChanged(String s) {

    }

    @Override
    public void onTextSelected(String text) {

    }

    @Override
    public void onTextEdited(String text) {

    }
}
