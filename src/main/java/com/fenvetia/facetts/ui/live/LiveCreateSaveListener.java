/*
 * Validates and submits the create-live form: an empty name only shows a toast, otherwise the
 * keyboard is hidden and the callbacks receive name, description, visibility and the current
 * bitmap.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;
import android.widget.Toast;

import com.facetts.messaging.R;

class LiveCreateSaveListener implements View.OnClickListener {
    final LiveCreateFragment fragment;

    LiveCreateSaveListener(LiveCreateFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        if (fragment.liveNameEdit.getText().toString().length() > 0) {
            fragment.hideKeyboard(fragment.getView());
            // Visibility is the inverse of the switch, so a checked switch creates a live that is
            // not visible.
            fragment.listener.createLive(fragment.liveNameEdit.getText().toString(), fragment.descriptionEdit.getText().toString(), !fragment.iosSwitch.isChecked(), fragment.currentBitmap);
        } else {
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.fill_live_name), Toast.LENGTH_SHORT).show();
        }
    }

}
