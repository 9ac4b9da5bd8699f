/*
 * Starts a discovery search in the background. Only the first query string is used, and results
 * come back through SearchCallback rather than through the AsyncTask result, which is always null.
 */
package com.fenvetia.facetts.ui.discover;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;

class SearchTask extends AsyncTask<String, Void, Void>
{
    final PeeringSearchFragment fragment;

    SearchTask(PeeringSearchFragment fragment) { this.fragment = fragment; }

    protected Void searchInBackground(String[] queries)
    {
        search(queries[0]);
        return null;
    }

    public void search(String query)
    {
        FlowController.getInstance().searchDiscoveryAnd(query, new SearchCallback(this));
    }

    @Override
    protected Void doInBackground(String... queries)
    {
        return searchInBackground(queries);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
