/*
 * Switches the search fragment into its connection-failed state by hiding the searching, list and
 * empty-result views and showing only the failure text.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;

class HideResultsRunnable implements Runnable
{
    final NetworkSearchCallback task;

    HideResultsRunnable(NetworkSearchCallback task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        // The fragment is reached through the callback's task; these view changes must run on the
        // UI thread.
        task.task.fragment.searchingLayout.setVisibility(View.INVISIBLE);
        task.task.fragment.listView.setVisibility(View.INVISIBLE);
        task.task.fragment.emptyResultLayout.setVisibility(View.INVISIBLE);
        task.task.fragment.connectionFailedText.setVisibility(View.VISIBLE);
    }
}
