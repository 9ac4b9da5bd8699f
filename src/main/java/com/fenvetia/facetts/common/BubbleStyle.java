/*
 * Maps each chat colour style to a bubble colour resource and a title bar drawable, and turns a
 * stored key back into a style. fromName, fromString, fromPattern and fromValue all delegate to
 * fromKey. The key and name getters all return name(), and each colour or background getter
 * returns one of the two stored fields, so these aliases always agree.
 */
package com.fenvetia.facetts.common;

import com.facetts.messaging.R;

// chat colour themes; the key ("style3") is what the facett detail "bubbleStyle" holds
public enum BubbleStyle {
    style0(R.color.bubble_style0, R.drawable.title_bar_style0),
    style1(R.color.bubble_style1, R.drawable.title_bar_style1),
    style2(R.color.bubble_style2, R.drawable.title_bar_style2),
    style3(R.color.bubble_style3, R.drawable.title_bar_style3),
    style4(R.color.bubble_style4, R.drawable.title_bar_style4),
    style5(R.color.bubble_style5, R.drawable.title_bar_style5),
    style6(R.color.bubble_style6, R.drawable.title_bar_style6),
    /**
     * Has its own bubble colour but reuses style0's title bar drawable.
     */
    styleleftdefault(R.color.bubble_styleleftdefault, R.drawable.title_bar_style0);

    private final int colorRes;
    private final int backgroundRes;

    BubbleStyle(int colorRes, int backgroundRes) {
        this.colorRes = colorRes;
        this.backgroundRes = backgroundRes;
    }

    public static BubbleStyle getDefault() {
        return style0;
    }

    /**
     * Matches the constant name exactly and case-sensitively; a null key, an unknown key or a
     * differently cased one such as "Style3" falls back to style0 instead of throwing.
     */
    public static BubbleStyle fromKey(String key) {
        for (BubbleStyle style : values()) {
            if (style.name().equals(key)) {
                return style;
            }
        }
        return getDefault();
    }

    public static BubbleStyle fromName(String name) {
        return fromKey(name);
    }

    public static BubbleStyle fromString(String value) {
        return fromKey(value);
    }

    public static BubbleStyle fromPattern(String pattern) {
        return fromKey(pattern);
    }

    public static BubbleStyle fromValue(String value) {
        return fromKey(value);
    }

    public String getKey() {
        return name();
    }

    public String getName() {
        return name();
    }

    public String getStyleName() {
        return name();
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getColorResId() {
        return colorRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getBackgroundResId() {
        return backgroundRes;
    }

    public int getDrawableRes() {
        return backgroundRes;
    }

    public int getTitleBarDrawableRes() {
        return backgroundRes;
    }

    public int getTitleBarBackground() {
        return backgroundRes;
    }
}
