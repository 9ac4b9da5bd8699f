/*
 * Pauses MyFacetts videos and opens GlobalSettingsActivity with a slide-up animation.
 */
package com.fenvetia.facetts.ui;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;

class OpenGlobalSettingsClickListener implements View.OnClickListener {
    final MyFacetts facetts;

    OpenGlobalSettingsClickListener(MyFacetts facetts) {
        this.facetts = facetts;
    }

    @Override
    public void onClick(View v) {
        facetts.pauseVideos();
        Intent intent = new Intent(facetts.getApplicationContext(), com.fenvetia.facetts.ui.GlobalSettingsActivity.class);
        facetts.startActivity(intent);
        // overridePendingTransition must come straight after startActivity to apply to this
        // switch, and the old screen uses the nothing animation.
        facetts.overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
    }
}
