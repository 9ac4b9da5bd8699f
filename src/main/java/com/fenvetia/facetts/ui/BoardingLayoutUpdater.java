/*
 * On each scroll of the boarding screen, refreshes the first group of views and toggles two snap
 * video views to follow their message layouts. It slides the bottom bar open or closed with a 500
 * ms ResizeAnimation, and animates four thumbnails plus a fork frame while the pictures layout is
 * visible. The bar's full height is activity.lastIndex, recorded by ViewHeightLayoutListener
 * before it collapses the bar.
 */
package com.fenvetia.facetts.ui;

import com.fenvetia.facetts.ui.boarding.ScrollListener;
import com.fenvetia.facetts.ui.common.ResizeAnimation;

class BoardingLayoutUpdater implements ScrollListener {
    final BoardingActivity activity;

    BoardingLayoutUpdater(BoardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll() {
        activity.updateGroupOneViews();

        // The isShown checks mean show and hide are called only when visibility actually changes,
        // not on every scroll event.
        boolean show = activity.isViewVisible(activity.snapMsgLayout);
        if (show && !activity.snapVideo.isShown()) {
            activity.snapVideo.show();
        } else if (!show && activity.snapVideo.isShown()) {
            activity.snapVideo.hide();
        }

        boolean show2 = activity.isViewVisible(activity.snap2MsgLayout);
        if (show2 && !activity.snapVideo2.isShown()) {
            activity.snapVideo2.show();
        } else if (!show2 && activity.snapVideo2.isShown()) {
            activity.snapVideo2.hide();
        }

        // The bar expands from 0 to lastIndex once repairView is below the bottom and the bar is
        // collapsed. An animation that has not yet ended blocks starting another one.
        if (activity.isBelowBottom(activity.repairView) && activity.bottomBar.getMeasuredHeight()==0
                && (activity.bottomBar.getAnimation()==null||activity.bottomBar.getAnimation()!=null && activity.bottomBar.getAnimation().hasEnded())) {
            ResizeAnimation a = new ResizeAnimation(
                    activity.bottomBar,
                    activity.bottomBar.getMeasuredWidth(),
                    0,
                    activity.bottomBar.getMeasuredWidth(),
                    activity.lastIndex
                );
            a.setDuration(500);
            activity.bottomBar.startAnimation(a);
        }else if (! activity.isBelowBottom(activity.repairView) && activity.bottomBar.getMeasuredHeight()>0
                && (activity.bottomBar.getAnimation()==null||activity.bottomBar.getAnimation()!=null && activity.bottomBar.getAnimation().hasEnded())) {

            // The reverse case collapses the bar from lastIndex to 0 once repairView comes back
            // above the bottom.
            ResizeAnimation a = new ResizeAnimation(
                    activity.bottomBar,
                    activity.bottomBar.getMeasuredWidth(),
                    activity.lastIndex,
                    activity.bottomBar.getMeasuredWidth(),
                    0
            );
            a.setDuration(500);
            activity.bottomBar.startAnimation(a);
        }

        if ( activity.isViewVisible(activity.picturesLayout) ) {
            activity.animateThumbnail( activity.pic1Frame, 1 );

            activity.animateThumbnail( activity.pic2Frame, 2 );

            activity.animateThumbnail( activity.pic3Frame, 3 );

            activity.animateThumbnail( activity.pic4Frame, 4 );

            activity.animateForkFrame();

        }
    }

    /**
     * Size changes need no work here.
     */
    @Override
    public void onSizeChanged() {
    }
}
