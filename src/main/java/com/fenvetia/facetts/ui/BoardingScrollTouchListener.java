/*
 * Measures how far a finger has moved vertically on a boarding view, keeping the start point and
 * the distance on BoardingActivity, and hides the next arrow once the move is long enough.
 */
package com.fenvetia.facetts.ui;

import android.view.MotionEvent;
import android.view.View;

import com.fenvetia.facetts.util.ImageUtils;

class BoardingScrollTouchListener implements View.OnTouchListener {

    final BoardingActivity activity;

    BoardingScrollTouchListener(BoardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.touchStartY = (int) event.getY();
        }
        // Distance is measured from the ACTION_DOWN point, not added up, and stops updating once
        // it reaches 100 dp; the arrow is hidden on the next event after that.
        if (activity.scrollDistance < ImageUtils.dpToPx(100)) {
            activity.scrollDistance = Math.abs(activity.touchStartY - (int) event.getY());
        } else if (activity.nextArrow.getVisibility() == View.VISIBLE) {
            activity.nextArrow.setVisibility(View.INVISIBLE);
        }
        // Returning false leaves the event to the view, so it can still scroll.
        return false;
    }
}
