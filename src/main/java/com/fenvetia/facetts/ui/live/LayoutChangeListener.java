/*
 * Runs once per registration after a live list layout and sizes two spacer views. It pads
 * fakeFooterSpace until the list spans the content height plus the header height, so the list can
 * scroll far enough to hide the header. The ignored-lives footer is shown only while the fragment
 * has ignored lives. The host activity must be a HeaderActivity.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;
import android.view.ViewGroup;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.HeaderActivity;

class LayoutChangeListener implements View.OnLayoutChangeListener {
    final LiveFragment fragment;

    LayoutChangeListener(LiveFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Unregisters itself first, because the setLayoutParams calls below trigger another layout
        // pass that would otherwise call back here again.
        fragment.liveList.removeOnLayoutChangeListener(fragment.layoutChangeListener);
        if (fragment.getActivity() != null) {

        int contentHeight = ((HeaderActivity) fragment.getActivity()).getContentHeight();
        int measuredListHeight = contentHeight + ((HeaderActivity) fragment.getActivity()).getHeaderHeight();

        if (fragment.computeListHeight() < measuredListHeight) {
            ViewGroup.LayoutParams layoutParams = fragment.fakeFooterSpace.getLayoutParams();
            // Spacer fills the gap: content 1000 plus header 200 makes 1200, so a list measuring
            // 900 gets a 300 px spacer.
            layoutParams.height = measuredListHeight - fragment.computeListHeight();
            fragment.fakeFooterSpace.setLayoutParams(layoutParams);
        } else if (fragment.fakeFooterSpace.getMeasuredHeight() > 0) {
            ViewGroup.LayoutParams layoutParams = fragment.fakeFooterSpace.getLayoutParams();
            layoutParams.height = 0;
            fragment.fakeFooterSpace.setLayoutParams(layoutParams);
        }

            if (fragment.hasIgnoredLives) {
                View footerView = fragment.ignoredFooter.findViewById(R.id.root);

                ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
                // The footer is the footer_ignore_live dimension plus 2 px while ignored lives
                // exist, and 0 otherwise, which hides it.
                layoutParams.height = (int) fragment.getResources().getDimension(R.dimen.footer_ignore_live) + 2;
                footerView.setLayoutParams(layoutParams);
            } else if (!fragment.hasIgnoredLives) {
                View footerView = fragment.ignoredFooter.findViewById(R.id.root);
                ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
                layoutParams.height = 0;
                footerView.setLayoutParams(layoutParams);
            }
        }
    }
}
