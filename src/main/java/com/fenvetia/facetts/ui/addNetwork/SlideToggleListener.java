/*
 * Expands or collapses the search text view with a resize animation whenever a toggle switch
 * changes.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.widget.CompoundButton;

import com.fenvetia.facetts.ui.common.ResizeAnimation;

class SlideToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AddNetworkFragment fragment;

    SlideToggleListener(AddNetworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // When checked, the animation runs from 0 to fragment.counter, the height saved by the
            // last unchecked change, with the width held at its measured value.
            ResizeAnimation a = new ResizeAnimation(fragment.searchText, fragment.searchText.getMeasuredWidth(), 0.0F,
                    fragment.searchText.getMeasuredWidth(), fragment.counter);
            fragment.searchText.startAnimation(a);
        } else {
            ResizeAnimation a = new ResizeAnimation(fragment.searchText, fragment.searchText.getMeasuredWidth(),
                    fragment.searchText.getMeasuredHeight(), fragment.searchText.getMeasuredWidth(), 0.0F);
            // When unchecked, the current measured height is saved in counter before the view
            // shrinks to 0, so the next checked change can restore it; for example, a view 240
            // pixels tall collapses and later reopens to 240.
            fragment.counter = fragment.searchText.getMeasuredHeight();
            fragment.searchText.startAnimation(a);
        }
    }
}
