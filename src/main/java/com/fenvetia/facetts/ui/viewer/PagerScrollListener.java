/*
 * Connects the pager's vertical-drag callbacks to ViewerActivity. Dragging moves and fades the
 * pager and hides both bars, release calls slideBack, settling calls slideIn, and idle clears the
 * activity's animating flag so taps work again.
 */
package com.fenvetia.facetts.ui.viewer;

import android.view.View;

import com.fenvetia.facetts.ui.common.FacettActivity;

class PagerScrollListener implements PagerScrollCallbacks {

    final ViewerActivity activity;

    PagerScrollListener(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPagerIdle() {
        activity.animating = false;
    }

    @Override
    public void onPagerDragged(float newY) {
        activity.animating = true;
        activity.pager.setY(newY);
        // Alpha falls linearly with drag distance: on a 2000-pixel screen a 500-pixel drag either
        // way gives 1 - 500/2000 = 0.75.
        activity.pager.setAlpha(1 - Math.abs(newY) / activity.screenHeight);
        activity.bottomBar.setVisibility(View.INVISIBLE);
        activity.titleBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPagerReleased(int startingPos) {
        activity.slideBack(activity.pager, startingPos);
    }

    @Override
    public FacettActivity getHostActivity() {
        return activity;
    }

    @Override
    public void onPagerSettling(int startingPos) {
        activity.slideIn(activity.pager, startingPos);
    }
}
