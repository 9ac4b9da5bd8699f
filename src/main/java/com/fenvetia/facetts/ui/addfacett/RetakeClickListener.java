/*
 * Throws away the current take: it empties the avatar view, forgets the video file name and puts
 * the fragment back into its recording state.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

class RetakeClickListener implements View.OnClickListener {
    final AddFirstFacettFragment3 fragment;

    RetakeClickListener(AddFirstFacettFragment3 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.avatarView.setEmpty();
        fragment.videoFilename = null;
        fragment.showRecordState();
    }
}
