/*
 * Runnable that makes the facett adapter call the base notifyDataSetChanged directly, skipping its
 * re-posting override.
 */
package com.fenvetia.facetts.ui.share;

class FacettRefreshRunnable implements Runnable
{
    final ShareFacettAdapter adapter;

    FacettRefreshRunnable(ShareFacettAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void run()
    {
        adapter.notifyChanged();
    }
}
