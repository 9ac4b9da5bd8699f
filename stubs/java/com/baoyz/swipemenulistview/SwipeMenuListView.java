// Replaces baoyz's SwipeMenuListView (not served): a ListView whose rows (SwipeMenuLayout) open their menu on a
// horizontal swipe to the left; a tap on a menu button calls the menu-item listener with the row's position and
// the button's index, then closes the menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(LinearLayout layout, int position);

        void onSwipeEnd(LinearLayout layout, int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(LinearLayout layout, int position);

        void onMenuClose(LinearLayout layout, int position);
    }

    SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private OnMenuStateChangeListener menuStateChangeListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean swiping;
    private SwipeMenuLayout touchView;
    private SwipeMenuLayout openView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openView = null;
        touchView = null;
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        menuStateChangeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return track(ev) || super.onTouchEvent(ev);
    }

    public void smoothCloseMenu() {
        if (openView != null) {
            // Closes at once, unlike the library, which closes the menu smoothly.
            settle(openView, false);
        }
    }

    void onMenuItemClick(SwipeMenuLayout layout, int index) {
        boolean keepOpen = menuItemClickListener != null && menuItemClickListener.onMenuItemClick(layout.position, layout.menu, index);
        if (!keepOpen) {
            settle(layout, false);
        }
    }

    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchView = child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).menuWidth > 0 ? (SwipeMenuLayout) child : null;
                if (openView != null && openView != touchView) {
                    settle(openView, false);
                }
                startOffset = touchView != null ? touchView.offset : 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touchView == null) {
                    return false;
                }
                float dx = downX - ev.getX();
                if (!swiping) {
                    if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
                        return false;
                    }
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (swipeListener != null) {
                        swipeListener.onSwipeStart(touchView.contentLayout(), touchView.position);
                    }
                }
                touchView.setOffset(startOffset + dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                if (swipeListener != null) {
                    swipeListener.onSwipeEnd(touchView.contentLayout(), touchView.position);
                }
                // On release the menu opens only if it was dragged past half its width, so a quick
                // fling that travels less does not open it, unlike in the library.
                settle(touchView, touchView.offset > touchView.menuWidth / 2f);
                return true;
            default:
                return false;
        }
    }

    private void settle(SwipeMenuLayout layout, boolean open) {
        boolean wasOpen = layout == openView;
        layout.setOffset(open ? layout.menuWidth : 0);
        openView = open ? layout : (wasOpen ? null : openView);
        if (menuStateChangeListener != null && open != wasOpen) {
            if (open) {
                menuStateChangeListener.onMenuOpen(layout.contentLayout(), layout.position);
            } else {
                menuStateChangeListener.onMenuClose(layout.contentLayout(), layout.position);
            }
        }
    }
}
