/*
 * Turns a click on a picture page into onSingleTap, only when the fragment is visible to the user
 * and its listener is non-null.
 */
package com.fenvetia.facetts.ui.viewer;

import android.view.View;

class PictureClickListener implements View.OnClickListener {

    final PictureViewerFragment fragment;

    PictureClickListener(PictureViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.visibleToUser && fragment.listener != null) {
            fragment.listener.onSingleTap();
        }
    }
}
