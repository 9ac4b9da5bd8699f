/*
 * Forwards friending status events about this fragment's own facett to a ShowFriendingDialogTask
 * on the UI thread.
 */
package com.fenvetia.facetts.ui.discover;

import com.fenvetia.facetts.controller.EventListener;

class RequestStatusListener implements EventListener
{
    final QRCodeFragment fragment;

    RequestStatusListener(QRCodeFragment fragment) { this.fragment = fragment; }

    public void onEvents(String... events)
    {
        // Expects the facett id first and the status second. Shorter events are ignored, as are
        // events for other facetts or events that arrive when the fragment has no activity.
        if (events.length > 1)
        {
            String facettId = events[0];
            final String status = events[1];
            if (facettId.equals(this.fragment.facettId))
                if (this.fragment.getActivity() != null)
                    this.fragment.getActivity().runOnUiThread(new ShowFriendingDialogTask(this, status));
        }
    }
}
