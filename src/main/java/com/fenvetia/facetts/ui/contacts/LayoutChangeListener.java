/*
 * A one-shot layout listener. On the first layout change of the members grid, it removes the
 * fragment's stored listener from the grid so later relayouts are ignored, then calls
 * onFragmentShown.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.View;

/**
 * Starts the members' avatars once the grid has laid them out
 */
class LayoutChangeListener implements View.OnLayoutChangeListener {
    final NetworkMembersFragment fragment;

    LayoutChangeListener(NetworkMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        fragment.membersGrid.removeOnLayoutChangeListener(fragment.layoutChangeListener);
        fragment.onFragmentShown();
    }
}
