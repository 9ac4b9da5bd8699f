/*
 * Runs on the UI thread after a failed search. It hides the searching indicator, the result list
 * and the empty-result layout, and shows only the connection-failed text.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;

class ShowErrorRunnable implements Runnable
{
    final SearchCallback parent;

    ShowErrorRunnable(SearchCallback parent)
    {
        this.parent = parent;
    }

    public void run()
    {
        this.parent.task.fragment.searchingLayout.setVisibility(View.INVISIBLE);
        this.parent.task.fragment.listView.setVisibility(View.INVISIBLE);
        this.parent.task.fragment.emptyResultLayout.setVisibility(View.INVISIBLE);
        this.parent.task.fragment.connectionFailedText.setVisibility(View.VISIBLE);
    }
}
