/*
 * Shows search results on the UI thread. A non-empty list gets a new
 * PeeringSearchWithHeaderAdapter and a click listener, and only the list is made visible. An empty
 * list clears the adapter and shows the empty-result layout with a no-results title.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;

import java.util.List;

class ShowResultsRunnable implements Runnable
{
    final SearchCallback parent;
    final List results;

    ShowResultsRunnable(SearchCallback parent, List results)
    {
        this.parent = parent;
        this.results = results;
    }

    public void run()
    {
        if (this.results.size() > 0)
        {
            try
            {
                // The network contacts are fetched before the adapter is built. If that throws,
                // the old adapter and all visibilities are left as they were, and only the trace
                // is printed.
                this.parent.task.fragment.adapter = new PeeringSearchWithHeaderAdapter(this.parent.task.fragment.getActivity(), this.results, this.parent.task.fragment.fid, new FriendRequestListener(this), this.parent.task.fragment.executor, FlowController.getInstance().getDataAccess().getNetworkContacts(this.parent.task.fragment.fid));
                this.parent.task.fragment.listView.setAdapter(this.parent.task.fragment.adapter);
                this.parent.task.fragment.searchingLayout.setVisibility(View.INVISIBLE);
                this.parent.task.fragment.listView.setVisibility(View.VISIBLE);
                this.parent.task.fragment.emptyResultLayout.setVisibility(View.INVISIBLE);
                this.parent.task.fragment.connectionFailedText.setVisibility(View.INVISIBLE);
                this.parent.task.fragment.searchView.clearFocus();
                this.parent.task.fragment.listView.setOnItemClickListener(new ResultClickListener(this));
                return;
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                return;
            }
        }

        // A null adapter makes ResultClickListener and ResultsRefreshRunnable do nothing until the
        // next non-empty search.
        this.parent.task.fragment.adapter = null;
        this.parent.task.fragment.searchingLayout.setVisibility(View.INVISIBLE);
        this.parent.task.fragment.listView.setVisibility(View.INVISIBLE);
        this.parent.task.fragment.emptyResultLayout.setVisibility(View.VISIBLE);
        this.parent.task.fragment.connectionFailedText.setVisibility(View.INVISIBLE);
        this.parent.task.fragment.searchTitle.setText(this.parent.task.fragment.getResources().getString(R.string.no_results));
    }
}
