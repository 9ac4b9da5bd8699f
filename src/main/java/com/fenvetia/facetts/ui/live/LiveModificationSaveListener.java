/*
 * Decides what saving the live modification form sends to the callbacks. An empty name only shows
 * a toast; otherwise the current name, description and bitmap are compared with the values the
 * fragment loaded.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;
import android.widget.Toast;

import com.facetts.messaging.R;

class LiveModificationSaveListener implements View.OnClickListener {
    final LiveModificationFragment fragment;

    LiveModificationSaveListener(LiveModificationFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        if (fragment.nameEdit.getText().toString().length() > 0) {
            // A changed name or description always goes through updateLiveWithImage, passing the
            // current bitmap even when the picture was not touched.
            if (fragment.nameEdit.getText().toString().equals(fragment.liveName) && (fragment.descriptionEdit.getText().toString().equals(fragment.liveDescription))) {
                // This is a reference comparison, so any newly picked bitmap counts as changed;
                // with nothing changed the screen is simply cancelled.
                if (fragment.currentBitmap == fragment.oldBitmap) {
                    if (fragment.nameEdit.getText().toString().equals(fragment.liveName) && (fragment.descriptionEdit.getText().toString().equals(fragment.liveDescription))) {
                        fragment.listener.onCancel();
                    } else {
                        fragment.listener.updateLive(fragment.groupId, fragment.nameEdit.getText().toString(), fragment.descriptionEdit.getText().toString());
                    }
                } else {
                    fragment.listener.updateLiveWithImage(fragment.groupId, fragment.nameEdit.getText().toString(), fragment.descriptionEdit.getText().toString(), fragment.currentBitmap);
                }
            } else {
                fragment.listener.updateLiveWithImage(fragment.groupId, fragment.nameEdit.getText().toString(), fragment.descriptionEdit.getText().toString(), fragment.currentBitmap);
            }
        } else {
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.fill_live_name), Toast.LENGTH_SHORT).show();
        }
    }

}
