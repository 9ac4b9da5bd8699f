/*
 * Button handler that toggles preview playback on and off; it deletes nothing and records nothing.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class RetakeClickListener implements View.OnClickListener {
    final CameraStoryPreview preview;

    RetakeClickListener(CameraStoryPreview vsp) {
        preview = vsp;
    }

    @Override
    public void onClick(View v) {
        preview.togglePlayback();
    }
}
