// Replaces MeetMe's HorizontalListView (not served): an AdapterView that lays out its adapter's views in a row,
// scrolls them with a horizontal drag and reports a tap on one to its OnItemClickListener.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final DataSetObserver observer = new HorizontalListDataObserver(this);
    private final GestureDetector gestures;
    private SparseArray<View> shown = new SparseArray<View>();
    private int firstPosition;
    private int firstLeft;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A drag scrolls the row, but a fling is not handled, so the row stops as soon as the
        // finger lifts; MeetMe's HorizontalListView keeps scrolling after a fling.
        gestures = new GestureDetector(context, new HorizontalListGestureListener(this));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        firstPosition = position;
        firstLeft = 0;
        requestLayout();
    }

    void reset() {
        shown.clear();
        removeAllViewsInLayout();
        firstPosition = 0;
        firstLeft = 0;
        requestLayout();
    }

    void dataChanged() {
        shown.clear();
        requestLayout();
    }

    void scrollByPixels(int dx) {
        firstLeft -= dx;
        requestLayout();
    }

    void tap(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                int position = firstPosition + i;
                performItemClick(child, position, adapter.getItemId(position));
                return;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        gestures.onTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        removeAllViewsInLayout();
        if (adapter == null || adapter.getCount() == 0) {
            shown.clear();
            return;
        }
        int width = right - left;
        int height = bottom - top;
        SparseArray<View> previous = shown;
        shown = new SparseArray<View>();
        firstPosition = Math.min(firstPosition, adapter.getCount() - 1);
        int end = fill(previous, width, height);
        if (end < width && (firstPosition > 0 || firstLeft < 0)) {
            removeAllViewsInLayout();
            firstLeft += width - end;
            previous = shown;
            shown = new SparseArray<View>();
            fill(previous, width, height);
        }
    }

    private int fill(SparseArray<View> previous, int width, int height) {
        while (firstLeft > 0 && firstPosition > 0) {
            firstPosition--;
            firstLeft -= measured(previous, firstPosition, height).getMeasuredWidth();
        }
        firstLeft = Math.min(firstLeft, 0);
        int x = firstLeft;
        for (int position = firstPosition; position < adapter.getCount() && x < width; position++) {
            View child = measured(previous, position, height);
            int childWidth = child.getMeasuredWidth();
            if (x + childWidth <= 0 && position < adapter.getCount() - 1) {
                firstPosition = position + 1;
                firstLeft = x + childWidth;
            } else {
                ViewGroup.LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
                child.layout(x, 0, x + childWidth, child.getMeasuredHeight());
                shown.put(position, child);
            }
            x += childWidth;
        }
        return x;
    }

    private View measured(SparseArray<View> previous, int position, int height) {
        View child = adapter.getView(position, previous.get(position), this);
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return child;
    }
}
