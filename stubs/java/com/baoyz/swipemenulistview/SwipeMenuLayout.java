// Replaces baoyz's SwipeMenuListView library (not served): a row, its content view with the menu buttons behind
// its right edge; the content slides left by the swipe offset to show them.
package com.baoyz.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuLayout extends FrameLayout {
    private final View contentView;
    private final LinearLayout menuView;
    final SwipeMenu menu;
    final int menuWidth;
    int position;
    float offset;

    SwipeMenuLayout(View contentView, SwipeMenu menu, SwipeMenuListView listView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menu = menu;
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        menuView = new LinearLayout(getContext());
        int width = 0;
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            LinearLayout button = new LinearLayout(getContext());
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.background);
            if (item.icon != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.icon);
                button.addView(icon);
            }
            if (item.title != null) {
                TextView title = new TextView(getContext());
                title.setText(item.title);
                title.setTextSize(item.titleSize);
                title.setTextColor(item.titleColor);
                title.setGravity(Gravity.CENTER);
                button.addView(title);
            }
            button.setOnClickListener(new SwipeMenuItemClickListener(listView, this, i));
            menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            width += item.width;
        }
        menuWidth = width;
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        setOffset(0);
    }

    public View getContentView() {
        return contentView;
    }

    LinearLayout contentLayout() {
        return contentView instanceof LinearLayout ? (LinearLayout) contentView : null;
    }

    /**
     * The offset jumps straight to the clamped value, whereas the library's layout animates
     * opening and closing with a scroller.
     */
    void setOffset(float value) {
        offset = Math.max(0, Math.min(menuWidth, value));
        contentView.setTranslationX(-offset);
        menuView.setTranslationX(menuWidth - offset);
    }
}
