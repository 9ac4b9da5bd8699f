/*
 * Runnable that makes the live adapter call the base notifyDataSetChanged directly, skipping its
 * re-posting override.
 */
package com.fenvetia.facetts.ui.share;

class LiveRefreshRunnable implements Runnable
{
    final ShareLiveAdapter adapter;

    LiveRefreshRunnable(ShareLiveAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void run()
    {
        adapter.notifyChanged();
    }
}
