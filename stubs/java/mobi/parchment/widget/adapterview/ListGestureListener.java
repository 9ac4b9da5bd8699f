// Part of the replacement of the obfuscated parchment AbstractAdapterView (a_2): a drag scrolls the list, a tap
// clicks and a long press long-clicks the cell under it.
package mobi.parchment.widget.adapterview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
    final a_2 view;

    ListGestureListener(a_2 view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        view.scroll(distanceX, distanceY);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        View child = view.childAt(e.getX(), e.getY());
        if (child != null) {
            view.onClick(child);
        }
        return child != null;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View child = view.childAt(e.getX(), e.getY());
        if (child != null) {
            view.onLongClick(child);
        }
    }
}
