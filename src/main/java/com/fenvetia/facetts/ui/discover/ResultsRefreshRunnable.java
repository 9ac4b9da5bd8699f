/*
 * Reloads the network contacts of the fragment's own facett into the current search adapter and
 * redraws it. It does nothing while no adapter is set.
 */
package com.fenvetia.facetts.ui.discover;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;

class ResultsRefreshRunnable implements Runnable
{
    final FidUpdateListener owner;

    ResultsRefreshRunnable(FidUpdateListener fidUpdateListener) {
        this.owner = fidUpdateListener;
    }

    public void run()
    {
        if (this.owner.fragment.adapter != null)
        {
            // If loading fails, the trace is printed and the adapter is still notified with its
            // previous networks.
            try
            {
                this.owner.fragment.adapter.setNetworks(FlowController.getInstance().getDataAccess().getNetworkContacts(this.owner.fragment.fid));
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
            this.owner.fragment.adapter.notifyDataSetChanged();
            Log.i(getClass().getName(), "notified");
        }
    }
}
