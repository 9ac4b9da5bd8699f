/*
 * Carries the fragment, activity, URI and Intent for a picture load and, when run, posts a
 * PictureDecodeRunnable to the activity's UI thread, where all decoding then takes place.
 */
package com.fenvetia.facetts.ui.live;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

class PictureLoadRunnable implements Runnable {
    final LiveModificationFragment fragment;
    final FragmentActivity activity;
    final Uri uri;
    final Intent intent;

    PictureLoadRunnable(LiveModificationFragment owner, FragmentActivity activity, Uri uri, Intent intent) {
        this.fragment = owner;
        this.activity = activity;
        this.uri = uri;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new PictureDecodeRunnable(this));
    }
}
