/*
 * Turns header offset callbacks into a tab cross state and a header position: offset 0.25 gives
 * cross state 0.75, and headerRoll moves to growingY.
 */
package com.fenvetia.facetts.ui.live;

import com.fenvetia.facetts.ui.common.HeaderOffsetListener;

class HeaderSlideListener implements HeaderOffsetListener{
    final LiveFragment fragment;

    HeaderSlideListener(LiveFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onHeaderOffset(float offset,int growingY) {

        fragment.setTabCrossState(1 - offset);

        fragment.headerRoll.setY(growingY);
    }
}
