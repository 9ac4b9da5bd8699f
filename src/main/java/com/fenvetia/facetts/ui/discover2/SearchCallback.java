/*
 * Receives the outcome of a search request. On success it posts a SearchResultsTask to the UI
 * thread, carrying the raw JSON along with this callback's limit and items. On error it posts a
 * HideProgressTask. Both paths clear the fragment's searching flag.
 */
package com.fenvetia.facetts.ui.discover2;

import com.fenvetia.facetts.controller.callback.Callback;

import java.util.List;

class SearchCallback extends Callback {
    final DiscoverFragment fragment;
    /**
     * Highest result index that SearchResultsTask reads; -1 means there is no limit.
     */
    final int limit;
    final List items;

    SearchCallback(DiscoverFragment fragment, int limit, List items) {
        this.fragment = fragment;
        this.limit = limit;
        this.items = items;
    }

    @Override
    public void onDone(String allResult) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new SearchResultsTask(this, allResult));
        }
        // The flag is cleared even when the fragment has no activity and nothing is posted.
        fragment.searching = false;
    }

    @Override
    public void onError(String s, Throwable throwable) {
        fragment.searching = false;
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new HideProgressTask(this));
        }
    }
}
