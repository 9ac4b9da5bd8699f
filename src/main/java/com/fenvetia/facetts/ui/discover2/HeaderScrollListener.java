/*
 * Keeps the header in step with scrolling. The offset fraction is inverted before moveHeaders, so
 * val 0.25 gives 0.75, and the roll view is placed at lastTop.
 */
package com.fenvetia.facetts.ui.discover2;

import com.fenvetia.facetts.ui.common.HeaderOffsetListener;

class HeaderScrollListener implements HeaderOffsetListener {
    final DiscoverFragment fragment;

    HeaderScrollListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHeaderOffset(float val, int lastTop) {
        fragment.moveHeaders(1 - val);
        fragment.headerRoll.setY(lastTop);
    }
}
