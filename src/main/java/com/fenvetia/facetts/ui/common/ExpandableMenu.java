/*
 * A vertical layout whose main view sits at index 0 and acts as its own toggle. A click on it
 * flips an expanded flag and shows or hides every other child to match.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A button (the main view) that unfolds a column of menu items when tapped and folds them back.
 */
public class ExpandableMenu extends LinearLayout implements View.OnClickListener {

    private View mainView;
    private boolean expanded;

    public ExpandableMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMainView(View view) {
        // The old main view is removed first, so only one main view exists and it stays at index
        // 0.
        if (mainView != null) {
            removeView(mainView);
        }
        mainView = view;
        mainView.setOnClickListener(this);
        addView(mainView, 0);
    }

    public void addMenuItem(View item, View.OnClickListener listener) {
        item.setOnClickListener(listener);
        // A new item takes the current state, so one added while expanded is visible at once.
        item.setVisibility(expanded ? VISIBLE : GONE);
        addView(item);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the main view is skipped, so any child added directly through addView is
            // toggled as well.
            if (child != mainView) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
    }
}
