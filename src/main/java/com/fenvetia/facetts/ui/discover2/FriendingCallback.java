/*
 * Handles a friending choice made in the search result list. It first records the sent request
 * through the data access layer, then starts a FriendingReqTask with the fragment's fid and the
 * chosen value.
 */
package com.fenvetia.facetts.ui.discover2;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;

import java.util.ArrayList;
import java.util.List;

class FriendingCallback implements SearchActionListener {
    final SearchResultsTask parent;

    FriendingCallback(SearchResultsTask parent) {
        this.parent = parent;
    }

    @Override
    public void onSearchSelected(String newValue) {
        // A failure while recording the request is logged and swallowed, so the async task below
        // still starts.
        try {
            FlowController.getInstance().getDataAccess()
                    .addSentFriendingRequest(parent.callback.fragment.fid, newValue);
        } catch (Throwable e) {
            Log.e(DiscoverFragment.class.getSimpleName(), "" + e.getMessage(), e);
        }
        // The list holds the fragment's fid at index 0 and the selected value at index 1.
        List<String> names = new ArrayList<String>();
        names.add(parent.callback.fragment.fid);
        names.add(newValue);
        FlowController.getInstance().startAsyncTask(
                FriendingReqTask.class, names);
    }
}
