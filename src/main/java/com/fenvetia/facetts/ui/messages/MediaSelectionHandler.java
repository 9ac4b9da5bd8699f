/*
 * Keeps SettingsMediasFragment's selected media list, count label and remove bar in step with grid
 * selection events. The remove bar grows from 0 to 40dp over 300 ms when the first item is picked.
 * It shrinks back the same way when the last item is dropped.
 */
package com.fenvetia.facetts.ui.messages;

import com.fenvetia.facetts.ui.common.ResizeAnimation;
import com.fenvetia.facetts.util.ImageUtils;

class MediaSelectionHandler implements MediaSelectionListener {

    final SettingsMediasFragment fragment;

    MediaSelectionHandler(SettingsMediasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(String mid) {

        // The check comes before the add, so the grow animation fires only on the step from empty
        // to one item. For example, selecting a and then b animates once.
        if (fragment.selectedMedias.size() == 0) {

            fragment.removeBar.clearAnimation();
            ResizeAnimation a = new ResizeAnimation(fragment.removeBar, fragment.removeBar.getMeasuredWidth(), 0, fragment.removeBar.getMeasuredWidth(), ImageUtils.dpToPx(40));
            a.setDuration(300);
            fragment.removeBar.startAnimation(a);


        }
        // The contains check keeps duplicates out, so a repeated onSelected for the same mid
        // leaves the count unchanged.
        if (!fragment.selectedMedias.contains(mid)) {
            fragment.selectedMedias.add(mid);
        }
        fragment.selectedCountText.setText(String.valueOf(fragment.selectedMedias.size()));
    }

    @Override
    public void onSelectionModeChanged(boolean activated) {
        fragment.setSelectionMode(activated);
    }

    @Override
    public void onDeselected(String mid) {
        if (fragment.selectedMedias.contains(mid)) {
            fragment.selectedMedias.remove(mid);
        }

        // This check runs after the removal, so deselecting the only item collapses the bar. A
        // deselect arriving while the list is already empty replays the collapse.
        if (fragment.selectedMedias.size() == 0) {
            fragment.removeBar.clearAnimation();
            ResizeAnimation a = new ResizeAnimation(fragment.removeBar, fragment.removeBar.getMeasuredWidth(), ImageUtils.dpToPx(40), fragment.removeBar.getMeasuredWidth(), 0);
            a.setDuration(300);
            fragment.removeBar.startAnimation(a);
        }

        fragment.selectedCountText.setText(String.valueOf(fragment.selectedMedias.size()));
    }
}
