/*
 * A ScrollView that can overscroll vertically by a set distance and paints optional header and
 * footer views into the gap this opens. setOverScrollOffsetY sets the vertical limit, and
 * overScrollBy passes it on in place of the framework's value. onLayout measures the extra views
 * to the full width at their natural height. dispatchDraw paints the header above the content
 * while scrolled past the top, and the footer below the content while scrolled past the end. This
 * class never adds the two views as children; it only measures, lays out and draws them by hand.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class OverscrollView extends ScrollView {
    private View headerView;
    private View footerView;
    private int overScrollOffsetY;

    public OverscrollView(Context context) {
        super(context);
    }

    public OverscrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverscrollHeaderView(View view) {
        headerView = view;
        requestLayout();
    }

    public void setOverscrollFooterView(View view) {
        footerView = view;
        requestLayout();
    }

    public void setOverScrollOffsetY(int offset) {
        overScrollOffsetY = offset;
        // OVER_SCROLL_ALWAYS lets even content shorter than the view be pulled past its ends, so
        // the offset applies in every case.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only maxOverScrollY is replaced, so horizontal overscroll keeps the framework's limit.
        // The default offset of 0 allows no vertical overscroll.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, overScrollOffsetY, isTouchEvent);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutExtra(headerView, r - l);
        layoutExtra(footerView, r - l);
    }

    private void layoutExtra(View view, int width) {
        if (view != null) {
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, width, view.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null && getScrollY() < 0) {
            canvas.save();
            // The canvas is already in scrolled content coordinates, so a 120px header is drawn
            // from -120 to 0 and shows only when scrollY is negative.
            canvas.translate(0, -headerView.getMeasuredHeight());
            headerView.draw(canvas);
            canvas.restore();
        }
        // The footer is drawn only when the viewport's bottom edge (scrollY plus height) lies
        // below the first child's bottom.
        if (footerView != null && getChildCount() > 0 && getScrollY() + getHeight() > getChildAt(0).getBottom()) {
            canvas.save();
            canvas.translate(0, getChildAt(0).getBottom());
            footerView.draw(canvas);
            canvas.restore();
        }
    }
}
