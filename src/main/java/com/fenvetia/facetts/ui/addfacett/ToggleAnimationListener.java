/*
 * Expands or collapses searchText with a ResizeAnimation when the toggle changes. The measured
 * width is passed as both start and end value, and the other size moves between 0 and the height
 * saved in focusCount.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.widget.CompoundButton;

import com.fenvetia.facetts.ui.common.ResizeAnimation;

class ToggleAnimationListener implements CompoundButton.OnCheckedChangeListener {
    final AddFacettFragment fragment;

    ToggleAnimationListener(AddFacettFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            // Expanding runs from 0 up to focusCount, the height stored by the last collapse.
            ResizeAnimation anim = new ResizeAnimation(fragment.searchText, fragment.searchText.getMeasuredWidth(), 0.0F, fragment.searchText.getMeasuredWidth(), fragment.focusCount);
            fragment.searchText.startAnimation(anim);
        }
        else
        {
            ResizeAnimation anim = new ResizeAnimation(fragment.searchText, fragment.searchText.getMeasuredWidth(), fragment.searchText.getMeasuredHeight(), fragment.searchText.getMeasuredWidth(), 0.0F);
            // The height is saved before collapsing so the next expand can restore it; for
            // example, a 120 px box shrinks to 0 and later grows back to 120.
            fragment.focusCount = fragment.searchText.getMeasuredHeight();
            fragment.searchText.startAnimation(anim);
        }
    }
}
