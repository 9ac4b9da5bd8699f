/*
 * Click listener that clears the picture currently chosen on the create-live fragment; it keeps
 * nothing but that fragment reference.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class LiveCreatePhotoListener implements View.OnClickListener {
    final LiveCreateFragment fragment;

    LiveCreatePhotoListener(LiveCreateFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.clearPicture();
    }


}
