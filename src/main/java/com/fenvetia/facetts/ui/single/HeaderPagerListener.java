/*
 * Scroll callbacks for the header strip. onPositionChanged records a new center position and
 * clears the selection, onScrollSettled commits the facett at that position once, and
 * onItemDisplayed only highlights. selectedFid links them: it is null after each position change
 * until the next settle.
 */
package com.fenvetia.facetts.ui.single;

import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.HeaderActivity;

class HeaderPagerListener implements ScrollListener {
    final SingleHeaderFragment fragment;

    HeaderPagerListener(SingleHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollSettled() {
        Facett facett = fragment.adapter != null ? fragment.adapter.getFacettAt(fragment.position) : null;
        // The fid check keeps a repeat settle from reapplying the selection. For example, moving
        // from 2 to 3 nulls selectedFid, the first settle at 3 commits, and a second settle only
        // rebinds the avatar.
        if (facett != null && fragment.listener != null && !facett.getFid().equals(fragment.selectedFid)) {
            fragment.selectedFid = facett.getFid();
            // The position, not the fid, is saved under last_opened_facett.
            fragment.preferences.edit().putInt("last_opened_facett", fragment.position).apply();
            fragment.listener.refreshSelection();
            fragment.listener.onFacettHighlighted(fragment.selectedFid);
            fragment.getActivity().runOnUiThread(new SelectFacettRunnable((HeaderActivity) fragment.getActivity(), fragment.selectedFid));
        }
        fragment.bindMiddleAvatar();
    }

    @Override
    public void onPositionChanged(int position) {
        if (position != fragment.position) {
            fragment.position = position;
            // Clearing the fid makes the next settle treat this position as a new selection.
            fragment.selectedFid = null;
            fragment.releaseMiddleAvatar();
            if (fragment.listener != null) {
                fragment.listener.resetSelection();
            }
        }
    }

    @Override
    public void onItemDisplayed(int position) {
        // Only highlights; nothing is saved and selectedFid is unchanged.
        Facett facett = fragment.adapter != null ? fragment.adapter.getFacettAt(position) : null;
        if (facett != null && fragment.listener != null) {
            fragment.listener.onFacettHighlighted(facett.getFid());
        }
    }
}
