/*
 * Turns a click on a GIF page into onSingleTap, but only while the fragment is visible and its
 * listener is set.
 */
package com.fenvetia.facetts.ui.viewer;

import android.view.View;

class GifClickListener implements View.OnClickListener {

    final GifViewerFragment fragment;

    GifClickListener(GifViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.visibleToUser && fragment.listener != null) fragment.listener.onSingleTap();
    }
}
