/*
 * Sends a friending request for a search result. It first records the request locally, then starts
 * FriendingReqTask with the own facett id and the target id. The own id comes from the search
 * fragment, reached through ShowResultsRunnable, SearchCallback and SearchTask.
 */
package com.fenvetia.facetts.ui.discover;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;

import java.util.ArrayList;
import java.util.List;

class FriendRequestListener implements EngageCallback
{
    final ShowResultsRunnable parent;

    FriendRequestListener(ShowResultsRunnable parent)
    {
        this.parent = parent;
    }

    public void engage(String facettId)
    {
        // A failure to record the request locally is only logged, so the network request below
        // still starts.
        try
        {
            FlowController.getInstance().getDataAccess().addSentFriendingRequest(this.parent.parent.task.fragment.fid, facettId);
        }
        catch (Throwable throwable)
        {
            Log.e(FriendRequestListener.this.getClass().getName(), "" + throwable.getMessage(), throwable);
        }
        List requestArgs = new ArrayList();
        requestArgs.add(this.parent.parent.task.fragment.fid);
        requestArgs.add(facettId);
        FlowController.getInstance().startAsyncTask(FriendingReqTask.class, requestArgs);
    }
}
