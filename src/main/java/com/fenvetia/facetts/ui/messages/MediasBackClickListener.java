/*
 * Back tap on the media screen: tells the fragment's finishListener to cancel and leaves the
 * closing to its implementer.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

class MediasBackClickListener implements View.OnClickListener {

    final SettingsMediasFragment fragment;

    MediasBackClickListener(SettingsMediasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.finishListener.onCancel();
    }
}
