/*
 * Click listener that makes the create-live fragment show its picture chooser; it holds no state
 * beyond that fragment reference.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class LiveCreateActionListener implements View.OnClickListener {
    final LiveCreateFragment fragment;

    LiveCreateActionListener(LiveCreateFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.showPictureChooser();
    }

}
