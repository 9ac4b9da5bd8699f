/*
 * Scroll view that tracks where its content sits below a header. On each scroll it reports the
 * content's offset to a listener as a fraction of the header's height. On each finger lift outside
 * the header area it posts a task, chosen by the scroll direction since the last press. setContent
 * must be called before touches arrive, and setHeader must be called before scrolling once a
 * listener is set.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvetia.facetts.ui.HeaderActivity;

public class CustomScrollView extends ObservableScrollView {
    /**
     * State codes used only inside dispatchTouchEvent, where -1 means no scroll happened during
     * the gesture.
     */
    private final int stateIdle=0;
    private final int stateScrolled =1;
    private View headerView;
    LinearLayout contentView;
    private HeaderOffsetListener scrollListener;
    /**
     * Offsets captured between ACTION_DOWN and ACTION_UP: firstScrollY holds the old offset of the
     * first scroll change and lastScrollY the newest offset; -1 means none yet.
     */
    private int firstScrollY =-1;
    private int lastScrollY =-1;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    /**
     * Adds this view's screen top to the view-relative y and compares the sum with the content's
     * screen top; for example, view top 100, y 40 and content top 200 give 140 < 200, so true.
     */
    public boolean isTouchAboveContent(int rawY) {
        int[] contentPosition = {0,0};
        contentView.getLocationOnScreen(contentPosition);
        int[] viewPosition = {0,0};
        this.getLocationOnScreen(viewPosition);
        if (viewPosition[1]+rawY < contentPosition[1]) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean returnValue = false;
        // Touches above the content are neither tracked nor passed to super, so the method returns
        // false for them.
        if (!isTouchAboveContent((int) (ev.getY()))) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                    int state = -1;
                    // An offset that decreased from press to lift, for example 300 to 120, picks
                    // ScrollBottomTask; an equal or increased offset picks ScrollTopTask; with no
                    // scroll in between, nothing is posted.
                    if (firstScrollY != -1 && lastScrollY != -1) {

                        if (firstScrollY > lastScrollY) {
                            state = CustomScrollView.this.stateScrolled;
                        } else {
                            state = CustomScrollView.this.stateIdle;
                        }

                    }
                    if (state == CustomScrollView.this.stateIdle) {
                        // Posting queues the task on the UI thread, so it runs after super has
                        // handled this ACTION_UP.
                        post(new ScrollTopTask(CustomScrollView.this));
                    } else if (state == CustomScrollView.this.stateScrolled) {
                        post(new ScrollBottomTask(CustomScrollView.this));
                    }
            } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Reset on every press so the direction reflects only the current gesture.
                firstScrollY = -1;
                lastScrollY = -1;
            }
            if (super.dispatchTouchEvent(ev)) {
                returnValue = true;
            }
        }
        return returnValue;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (this.scrollListener != null) {
            int[] contentPosition = {0,0};
            contentView.getLocationOnScreen(contentPosition);
            int[] viewPosition = {0,0};
            this.getLocationOnScreen(viewPosition);

            // The content's distance below this view's top on screen, clamped at 0 once the
            // content scrolls past that top; dividing it by the header's measured height gives the
            // offset, for example 150 / 300 = 0.5.
            int height =
                contentPosition[1]-viewPosition[1];
            if (height < 0) {
                height = 0;
            }
            float offset = (float)height / (float)headerView.getMeasuredHeight();
            if (getContext() instanceof HeaderActivity) {
                int paddingTopContent = 0;
                // Can be negative once the content rises above the activity's header height; the
                // listener is called only when the context is a HeaderActivity.
                paddingTopContent = (height-((HeaderActivity)getContext()).getHeaderHeight());
                this.scrollListener.onHeaderOffset(offset,
                        paddingTopContent);
            }
        }
        this.lastScrollY = t;
        if (this.firstScrollY==-1) {
            this.firstScrollY = oldt;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setContent(LinearLayout contentView) {
        this.contentView = contentView;
    }

    public void setHeader(View headerView) {
        this.headerView = headerView;
    }

    public void setListener(HeaderOffsetListener listener) {
        this.scrollListener = listener;
    }
}
