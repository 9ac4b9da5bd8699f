/*
 * Extends the overscroll view to report to two optional listeners. The overscroll listener hears
 * once when vertical scrolling clamps past the bottom and once when that clamp ends. The scroll
 * listener hears about every scroll and size change. The atBottom flag stops repeat reports while
 * the clamp lasts, and a null listener is skipped.
 */
package com.fenvetia.facetts.ui.boarding;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvetia.facetts.ui.common.OverscrollView;

public class CustomScrollView extends OverscrollView {

    private boolean atBottom = false;
    private OverScrollListener overScrollListener;
    private ScrollListener scrollListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Only a positive scrollY counts, so clamping at the top (scrollY 0) never reports.
        if(!atBottom && clampedY && scrollY > 0){
            atBottom = true;
            if(overScrollListener != null)
                overScrollListener.onOverScrollChanged(true);
        }else if(atBottom && !clampedY && scrollY > 0){
            atBottom = false;
            if(overScrollListener != null)
                overScrollListener.onOverScrollChanged(false);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null)
            scrollListener.onScroll();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(scrollListener != null)
            scrollListener.onSizeChanged();
    }

    public void setOnOverScrollListener(OverScrollListener listener){
        this.overScrollListener = listener;
    }

    public void setOnScrollListener(ScrollListener listener){
        this.scrollListener = listener;
    }
}
