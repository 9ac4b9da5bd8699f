/*
 * Pairs a bubble style with a selection flag for one row of the bubble color dialog. The item
 * click listener flips these flags when the choice moves from one row to another.
 */
package com.fenvetia.facetts.ui.settings;

import com.fenvetia.facetts.common.BubbleStyle;

public class BubbleStyleSelection {
    private BubbleStyle facett;
    private boolean selected;

    final BubbleColorDialogFragment fragment;
    public BubbleStyleSelection(BubbleColorDialogFragment fragment, BubbleStyle facett, boolean selected) {
        this.fragment = fragment;
        this.facett = facett;
        this.selected = selected;
    }

    public BubbleStyle getFacett() {
        return facett;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
