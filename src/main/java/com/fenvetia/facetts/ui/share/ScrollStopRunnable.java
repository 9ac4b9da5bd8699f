/*
 * Task posted once scrolling settles; when it runs it logs the stop and tells the choice fragment
 * to start its videos.
 */
package com.fenvetia.facetts.ui.share;

import android.util.Log;

class ScrollStopRunnable implements Runnable
{
    final ShareMyFacettsChoiceFragment fragment;

    ScrollStopRunnable(ShareMyFacettsChoiceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        Log.i("ContactFragment", "onScrollStopped");
        fragment.startVideos();
    }

}
