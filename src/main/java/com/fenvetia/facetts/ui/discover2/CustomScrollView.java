/*
 * Scroll view that can pass some drag gestures to a separate target view. It records where a touch
 * went down, and on each move it compares the horizontal and vertical distances. A drag that has
 * moved farther in x than in y is tagged Orientation.VERTICAL. If the touch lies within the
 * target's vertical span on screen, the event is shifted and sent to the target instead of being
 * scrolled here. The up event that ends a forwarded drag is routed the same way.
 */
package com.fenvetia.facetts.ui.discover2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomScrollView extends com.fenvetia.facetts.ui.common.CustomScrollView
{

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Null disables forwarding; set together with its offset through setForwardTarget.
     */
    private View forwardView;
    /**
     * Added to the event's x before forwarding, to translate host coordinates into the target's
     * coordinates.
     */
    private float forwardOffset;

    /**
     * -1 marks that no gesture is in progress; both values are reset on every up.
     */
    private float downX = -1;
    private float downY = -1;
    /**
     * Null until the first move of a gesture, recomputed on every move, and cleared on up.
     */
    private Orientation scrollDirection = null;

    // Passes the event on to forwardView when the touch lies within its vertical bounds
    private boolean forwardTouchToView(View forwardView, MotionEvent ev) {
        int[] forwardLocation = new int[]{0, 0};
        forwardView.getLocationOnScreen(forwardLocation);
        int[] hostLocation = new int[]{0, 0};
        getLocationOnScreen(hostLocation);
        // Adds the host's screen top to the local y so it can be compared with the target's screen
        // span; host top 200 and event y 150 give 350, which lies inside a target at 300 with
        // height 100.
        int y = hostLocation[1] + (int)ev.getY();

        int yL = forwardLocation[1];
        int yH = yL + forwardView.getMeasuredHeight();
        if(y >= yL && y <= yH) {
            // The y is forced to 0 so the target always sees the touch at its top edge, while x is
            // moved by forwardOffset.
            ev.setLocation(ev.getX()+forwardOffset, 0);
            forwardView.dispatchTouchEvent(ev);
            return true;
        } else {
            return false;
        }
    }

    public void setForwardTarget(View forwardView, float forwardOffset) {
        this.forwardView = forwardView;
        this.forwardOffset = forwardOffset;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The raw action is compared, so pointer actions that carry an index match none of these
        // cases and go straight to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                downX = -1;
                downY = -1;
                // A release is forwarded only when the last move was tagged VERTICAL, so the
                // target also receives the up that ends a drag it was given.
                if(forwardView != null && scrollDirection == Orientation.VERTICAL && scrollDirection != null) {
                    if(forwardTouchToView(forwardView, ev)) {
                        scrollDirection = null;
                        // Returning early skips super, so this scroll view never sees the up of a
                        // forwarded drag.
                        return false;
                    }
                }
                scrollDirection = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // Absolute distances from the down point; down (100,50) and move (160,70) give
                // x=60 and y=20, which is tagged VERTICAL.
                float x = downX > ev.getX() ? downX - ev.getX() : ev.getX() - downX;
                float y = downY > ev.getY() ? downY - ev.getY() : ev.getY() - downY;
                if(x > y) {
                    scrollDirection = Orientation.VERTICAL;
                } else {
                    scrollDirection = Orientation.HORIZONTAL;
                }
                if(forwardView != null && scrollDirection == Orientation.VERTICAL && scrollDirection != null) {
                    if(forwardTouchToView(forwardView, ev)) {
                        return false;
                    }
                }
        }
        return super.dispatchTouchEvent(ev);
    }
}
