/*
 * Leaves media selection mode. It restores the normal toolbar, rebinds the action button to the
 * enter listener, returns the grid to normal mode, collapses the remove bar and empties the
 * selected media list.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

import com.fenvetia.facetts.ui.common.ResizeAnimation;
import com.fenvetia.facetts.util.ImageUtils;

class ExitSelectionClickListener implements View.OnClickListener {

    final SettingsMediasFragment fragment;

    ExitSelectionClickListener(SettingsMediasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.normalToolbar.setVisibility(View.VISIBLE);
        fragment.selectionToolbar.setVisibility(View.INVISIBLE);
        fragment.actionButton.setOnClickListener(fragment.enterSelectionListener);
        fragment.gridAdapter.disableSelectionMode();
        // Any running resize is stopped first. The collapse from 40dp to 0 over 300 ms runs only
        // when the bar's measured height is above zero, so a bar that is already collapsed is not
        // animated again.
        fragment.removeBar.clearAnimation();

        if (fragment.removeBar.getMeasuredHeight() != 0) {
            ResizeAnimation a = new ResizeAnimation(fragment.removeBar, fragment.removeBar.getMeasuredWidth(), ImageUtils.dpToPx(40), fragment.removeBar.getMeasuredWidth(), 0);
            a.setDuration(300);
            fragment.removeBar.startAnimation(a);
        }

        // The list is cleared last, so the next enter shows a count of 0; the view argument is
        // never read, which lets callers pass null.
        fragment.selectedMedias.clear();
    }
}
