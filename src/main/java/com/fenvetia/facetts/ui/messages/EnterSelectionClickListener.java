/*
 * Switches the media screen into selection mode. It shows the current selected count and swaps the
 * normal toolbar for the selection toolbar. It then rebinds the action button to the exit listener
 * and puts the grid adapter into selection mode.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

class EnterSelectionClickListener implements View.OnClickListener {

    final SettingsMediasFragment fragment;

    EnterSelectionClickListener(SettingsMediasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectedCountText.setText(String.valueOf(fragment.selectedMedias.size()));
        fragment.normalToolbar.setVisibility(View.INVISIBLE);
        fragment.selectionToolbar.setVisibility(View.VISIBLE);
        fragment.actionButton.setOnClickListener(fragment.exitSelectionListener);

        fragment.gridAdapter.enableSelectionMode();
    }
}
