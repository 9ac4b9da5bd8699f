/*
 * Refreshes the search results on the UI thread when an incoming event names the fragment's
 * current fid.
 */
package com.fenvetia.facetts.ui.discover;

import com.fenvetia.facetts.controller.EventListener;

class FidUpdateListener implements EventListener
{
    final PeeringSearchFragment fragment;

    FidUpdateListener(PeeringSearchFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onEvents(String... eventArgs)
    {
        // Only the first event argument is compared; a null fid or a detached fragment (no
        // activity) means nothing is scheduled.
        if(fragment.fid != null && fragment.fid.equals(eventArgs[0]) && fragment.getActivity() != null)
        {
            fragment.getActivity().runOnUiThread(new ResultsRefreshRunnable(this));
        }
    }
}
