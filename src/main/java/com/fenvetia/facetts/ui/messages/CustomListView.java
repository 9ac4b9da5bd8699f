/*
 * ListView that posts a scroll runnable after each data change and each size change, so the scroll
 * runs after the current layout pass. It logs and swallows any throwable from its own layout.
 * autoScroll and readyCallback are set from outside and kept for the posted runnables.
 */
package com.fenvetia.facetts.ui.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

public class CustomListView extends ListView {

    ReadyCallback readyCallback;
    boolean autoScroll = true;
    /**
     * Index of the last adapter item at the latest data change, for example 9 for 10 items; it
     * stays -1 until the first change.
     */
    int lastPosition = -1;


    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();

        Log.i("CustomListView","handleDataChanged");
        // Posting defers ScrollToLastItemRunnable until after the layout that applies the new
        // data.
        post(new ScrollToLastItemRunnable(this));

        // getCount minus one is the last index; an empty adapter gives -1 again.
        lastPosition = getAdapter().getCount() - 1;
    }

    @Override
    protected void layoutChildren() {
        try {
            // Any throwable from laying out the children is logged with its message, or an empty
            // string when it has none, and the pass is dropped instead of reaching the app.
            super.layoutChildren();
        } catch (Throwable e) {
            Log.e(getClass().getName(), e.getMessage() != null ? e.getMessage() : "");
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.i("CustomListView","handleDataChanged");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Throwable e) {
            Log.e(getClass().getName(), e.getMessage() != null ? e.getMessage() : "");
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Log.i("CustomListView","onSizeChanged");

        // After a resize, such as the keyboard opening, ScrollToBottomRunnable is posted to run
        // once the new size is laid out.
        post(new ScrollToBottomRunnable(this));


    }

    public void setOnListChildChanged(ReadyCallback listener) {
        readyCallback = listener;
    }


    /**
     * Stores the flag in autoScroll, where the posted runnables can read it.
     */
    public void setStackOnBottom(boolean value) {
        autoScroll = value;
    }

}
