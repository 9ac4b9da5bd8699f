// Replaces MeetMe's HorizontalListView (not served): a drag scrolls the row, a tap clicks the item under it.
package com.meetme.android.horizontallistview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView view;

    HorizontalListGestureListener(HorizontalListView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        view.scrollByPixels((int) distanceX);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        view.tap(e.getX(), e.getY());
        return true;
    }
}
