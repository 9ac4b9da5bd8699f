/*
 * Posted by PeeringServicesAdapter.notifyDataSetChanged so that refreshList, and with it the real
 * change notification, runs on the main thread.
 */
package com.fenvetia.facetts.ui.discover;

class AdapterRefreshRunnable implements Runnable
{
    final PeeringServicesAdapter adapter;

    AdapterRefreshRunnable(PeeringServicesAdapter adapter)
    {
        this.adapter = adapter;
    }

    public void run()
    {
        this.adapter.refreshList();
    }
}
