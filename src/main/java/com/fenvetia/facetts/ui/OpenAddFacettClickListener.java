/*
 * Pauses MyFacetts videos and then starts AddFacettActivity from the application context.
 * MyFacetts is not finished, so it stays underneath.
 */
package com.fenvetia.facetts.ui;

import android.content.Intent;
import android.view.View;

class OpenAddFacettClickListener implements View.OnClickListener {
    final MyFacetts facetts;

    OpenAddFacettClickListener(MyFacetts facetts) {
        this.facetts = facetts;
    }

    @Override
    public void onClick(View v) {
        facetts.pauseVideos();
        Intent intent = new Intent(facetts.getApplicationContext(), AddFacettActivity.class);
        facetts.startActivity(intent);
    }
}
