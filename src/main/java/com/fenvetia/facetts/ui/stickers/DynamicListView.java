/*
 * Drag-to-reorder on top of ListView. startDrag snapshots a row into hoverCell, hides the row and
 * records its neighbours' ids. Each ACTION_MOVE then moves hoverCell with the finger, swaps it
 * with a neighbour through handleCellSwitch once it passes that neighbour's top, and auto-scrolls
 * at the edges. ACTION_UP or ACTION_CANCEL runs endDrag, which waits while scrollState is not idle
 * and otherwise animates hoverCell onto the row's slot. The drag state is kept in package-private
 * fields.
 */
package com.fenvetia.facetts.ui.stickers;

import android.animation.ObjectAnimator;
import android.animation.RectEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The sticker packs list of the settings: a pack is dragged (long press or its handle) to a new place;
 * the list it shows (row 0 is a header) is reordered as the dragged row passes its neighbours.
 */
public class DynamicListView extends ListView {

    /**
     * Pixels passed to smoothScrollBy on each move event while the hover cell touches the top or
     * bottom edge.
     */
    private static final int SMOOTH_SCROLL_PX_PER_FRAME = 15;

    /**
     * Ids of the dragged row and its neighbours; -1 means none, as aboveItemId is for the row at
     * position 0.
     */
    long aboveItemId = -1L;
    long mobileItemId = -1L;
    long belowItemId = -1L;
    /**
     * Snapshot of the dragged row, drawn over the list in dispatchDraw; null when nothing is
     * drawn.
     */
    BitmapDrawable hoverCell;
    private Rect hoverCellCurrentBounds;
    private Rect hoverCellOriginalBounds;
    /**
     * Reset to 0 in startDrag, then added to the finger travel both when placing the hover cell
     * and when testing for swaps.
     */
    int totalOffset;
    int downX = -1;
    /**
     * downY moves to the latest finger y after each swap, so travel is measured from the last
     * swap.
     */
    int downY = -1;
    private int lastEventY = -1;
    /**
     * -1 means no tracked pointer, and move events are then ignored.
     */
    private int activePointerId = -1;
    boolean dragging;
    boolean scrollingWhileDragging;
    boolean waitingForScrollFinish;
    int scrollState = ScrollListener.SCROLL_STATE_IDLE;
    /**
     * Optional backing list; swaps are mirrored into it at indices one lower than the list
     * positions.
     */
    private ArrayList list;
    /**
     * When true, every ACTION_DOWN first calls touchListener.onFinished.
     */
    private boolean deleteIsOn;
    private FinishedCallback touchListener;

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new DragItemLongClickListener(this));
        setOnScrollListener(new ScrollListener(this));
    }

    public void setList(ArrayList list) {
        this.list = list;
    }

    public void setDeleteIsOn(boolean deleteIsOn) {
        this.deleteIsOn = deleteIsOn;
    }

    public void setListenerTouch(FinishedCallback listener) {
        this.touchListener = listener;
    }

    void startDrag(int position, View view) {
        // Only rows of view type 1 can be dragged.
        if (getAdapter().getItemViewType(position) != 1) {
            return;
        }
        totalOffset = 0;
        mobileItemId = getAdapter().getItemId(position);
        // Child indexes count from the first visible row, so position 7 with first visible 5 is
        // child 2; a row that is not on screen stops the drag here.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        hoverCell = getDrawingCache(row);
        row.setVisibility(View.INVISIBLE);
        dragging = true;
        updateNeighborViewsForId(mobileItemId);
    }

    BitmapDrawable getDrawingCache(View v) {
        // The row is drawn into a bitmap of its own size; the bounds copy its place in the list,
        // so top 120 and height 80 give 120 to 200.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        hoverCellOriginalBounds = new Rect(v.getLeft(), v.getTop(), v.getLeft() + v.getWidth(), v.getTop() + v.getHeight());
        // A separate Rect, so moving the current bounds leaves the original place intact for
        // offsets and for the end animation.
        hoverCellCurrentBounds = new Rect(hoverCellOriginalBounds);
        drawable.setBounds(hoverCellCurrentBounds);
        return drawable;
    }

    void updateNeighborViewsForId(long itemId) {
        updateNeighborIds(itemId);
    }

    void updateNeighborIds(long itemId) {
        int position = getPositionForId(itemId);
        BaseAdapter adapter = (BaseAdapter) getAdapter();
        // Neighbour ids come from the adapter positions next to the dragged row; at either end of
        // the list the id is -1.
        aboveItemId = position - 1 >= 0 ? adapter.getItemId(position - 1) : -1L;
        belowItemId = position + 1 < adapter.getCount() ? adapter.getItemId(position + 1) : -1L;
    }

    View getViewForId(long itemId) {
        BaseAdapter adapter = (BaseAdapter) getAdapter();
        int first = getFirstVisiblePosition();
        // Only visible children are searched, so a row scrolled off screen gives null.
        for (int i = 0; i < getChildCount(); i++) {
            if (adapter.getItemId(first + i) == itemId) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int getPositionForId(long itemId) {
        View v = getViewForId(itemId);
        return v == null ? -1 : getPositionForView(v);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverCell != null) {
            // Drawn after the children, so the snapshot sits on top of them.
            hoverCell.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (deleteIsOn && touchListener != null) {
                    touchListener.onFinished();
                }
                downX = (int) event.getX();
                downY = (int) event.getY();
                lastEventY = downY;
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    break;
                }
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                lastEventY = (int) event.getY(index);
                if (dragging && hoverCell != null) {
                    int deltaY = lastEventY - downY;
                    // Hover top = original top + finger travel + totalOffset, e.g. 120 + (340 -
                    // 300) + 0 = 160.
                    hoverCellCurrentBounds.offsetTo(hoverCellOriginalBounds.left, hoverCellOriginalBounds.top + deltaY + totalOffset);
                    // Drawable.setBounds copies the Rect, so the moved bounds must be set again to
                    // take effect.
                    hoverCell.setBounds(hoverCellCurrentBounds);
                    invalidate();
                    handleCellSwitch();
                    scrollingWhileDragging = false;
                    continueDragScroll();
                    // Returning false keeps the list's own touch scrolling out of the move while
                    // dragging.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    void handleCellSwitch() {
        if (hoverCell == null) {
            return;
        }
        int deltaY = lastEventY - downY;
        int deltaYTotal = hoverCellOriginalBounds.top + totalOffset + deltaY;
        View belowView = getViewForId(belowItemId);
        View mobileView = getViewForId(mobileItemId);
        View aboveView = getViewForId(aboveItemId);
        // The hover cell swaps once its top passes below the lower neighbour's top or above the
        // upper neighbour's top; a top of 160 against a lower row at 150 swaps downward.
        boolean isBelow = belowView != null && deltaYTotal > belowView.getTop();
        boolean isAbove = aboveView != null && deltaYTotal < aboveView.getTop();
        if (!(isBelow || isAbove) || mobileView == null) {
            return;
        }
        long switchItemId = isBelow ? belowItemId : aboveItemId;
        View switchView = isBelow ? belowView : aboveView;
        int originalItem = getPositionForView(mobileView);
        int switchPosition = getPositionForView(switchView);
        // Rows of view type 0 or 3 are never swapped with, so the drag cannot pass them.
        if (getAdapter().getItemViewType(switchPosition) == 0 || getAdapter().getItemViewType(switchPosition) == 3) {
            return;
        }
        if (list != null) {
            // List positions map to list indices minus one; swapElements ignores indices out of
            // range.
            swapElements(list, originalItem - 1, switchPosition - 1);
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        downY = lastEventY;
        int switchViewStartTop = switchView.getTop();
        mobileView.setVisibility(View.VISIBLE);
        // The blank slot moves: the old row is shown again and the neighbour's row is hidden.
        switchView.setVisibility(View.INVISIBLE);
        updateNeighborIds(mobileItemId);
        ViewTreeObserver observer = getViewTreeObserver();
        // The pre-draw listener gets the swapped id, the top difference (e.g. 200 - 120 = 80) and
        // the neighbour's old top.
        observer.addOnPreDrawListener(new DynamicPreDrawListener(this, observer, switchItemId,
                switchViewStartTop - mobileView.getTop(), switchViewStartTop));
    }

    void swapElements(ArrayList arrayList, int indexOne, int indexTwo) {
        // Any negative or too-large index, such as -1 for the row at position 0, leaves the list
        // unchanged.
        if (indexOne < 0 || indexTwo < 0 || indexOne >= arrayList.size() || indexTwo >= arrayList.size()) {
            return;
        }
        Object temp = arrayList.get(indexOne);
        arrayList.set(indexOne, arrayList.get(indexTwo));
        arrayList.set(indexTwo, temp);
    }

    void continueDragScroll() {
        if (hoverCellCurrentBounds == null) {
            return;
        }
        int offset = computeVerticalScrollOffset();
        int height = getHeight();
        int extent = computeVerticalScrollExtent();
        int range = computeVerticalScrollRange();
        int top = hoverCellCurrentBounds.top;
        // Scrolls up while the hover top is at or above 0 and the list is not at its top. Scrolls
        // down while the hover bottom reaches the view height and more content lies below, e.g.
        // 740 + 80 = 820 >= 800.
        if (top <= 0 && offset > 0) {
            smoothScrollBy(-SMOOTH_SCROLL_PX_PER_FRAME, 0);
            scrollingWhileDragging = true;
        } else if (top + hoverCellCurrentBounds.height() >= height && offset + extent < range) {
            smoothScrollBy(SMOOTH_SCROLL_PX_PER_FRAME, 0);
            scrollingWhileDragging = true;
        }
    }

    void endDrag() {
        // Looked up before the flags change; null when the dragged row is off screen.
        View mobileView = getViewForId(mobileItemId);
        if (dragging || waitingForScrollFinish) {
            dragging = false;
            waitingForScrollFinish = false;
            scrollingWhileDragging = false;
            activePointerId = -1;
            // While the list is still scrolling, only waitingForScrollFinish is set and the drop
            // is left for later.
            if (scrollState != ScrollListener.SCROLL_STATE_IDLE) {
                waitingForScrollFinish = true;
                return;
            }
            // With the row off screen there is no place to animate to, so the hover cell is
            // dropped at once.
            if (mobileView == null || hoverCellCurrentBounds == null) {
                aboveItemId = mobileItemId = belowItemId = -1L;
                hoverCell = null;
                invalidate();
                return;
            }
            // The target is the row's current top at the original left; with a single value, the
            // animator starts from the drawable's current bounds.
            hoverCellCurrentBounds.offsetTo(hoverCellOriginalBounds.left, mobileView.getTop());
            ObjectAnimator animator = ObjectAnimator.ofObject(hoverCell, "bounds", new RectEvaluator(), hoverCellCurrentBounds);
            animator.addUpdateListener(new InvalidateUpdateListener(this));
            animator.addListener(new DragEndAnimatorListener(this));
            animator.start();
        } else {
            // No drag was in progress: the ids are cleared and the row is made visible again.
            aboveItemId = mobileItemId = belowItemId = -1L;
            if (mobileView != null) {
                mobileView.setVisibility(View.VISIBLE);
            }
            hoverCell = null;
            invalidate();
        }
    }
}
