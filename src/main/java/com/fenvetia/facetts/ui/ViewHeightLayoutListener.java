/*
 * One-shot layout listener. It records the bottom bar's natural measured height in
 * activity.lastIndex, collapses the bar to 0, and gives bottomBarMargin that height so the space
 * stays reserved. BoardingLayoutUpdater later animates the bar between 0 and lastIndex.
 */
package com.fenvetia.facetts.ui;

import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class ViewHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BoardingActivity activity;

    ViewHeightLayoutListener(BoardingActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so the measurement and collapse happen only on the
        // first layout pass. The removal method was renamed at JELLY_BEAN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.bottomBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            activity.bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // Must be read before the height is set to 0 below; on later passes the bar would measure
        // 0.
        activity.lastIndex = activity.bottomBar.getMeasuredHeight();
        ViewGroup.LayoutParams param = activity.bottomBar.getLayoutParams();

        param.height = 0;
        activity.bottomBar.setLayoutParams(param);

        ViewGroup.LayoutParams param2 = activity.bottomBarMargin.getLayoutParams();

        param2.height = activity.lastIndex;
        activity.bottomBarMargin.setLayoutParams(param2);
    }
}
