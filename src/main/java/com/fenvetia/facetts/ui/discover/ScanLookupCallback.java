/*
 * Completes a QR scan. From the pseudonym lookup response it takes the first result's fid and
 * records a sent friending request. It then starts FriendingReqTask with the own facett id, the
 * found fid and, if non-empty, the welcome message taken from the link. Afterwards it removes the
 * camera reader and clears the fragment's shareLink, so QrScanListener accepts the next code.
 */
package com.fenvetia.facetts.ui.discover;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ScanLookupCallback extends Callback
{
    final QrScanListener parent;
    final String         message;

    ScanLookupCallback(QrScanListener parent, String message) { this.parent = parent;
        this.message = message;
    }

    public void onDone(String response)
    {
        String fid;
        try
        {
            // An empty results array or a missing key throws JSONException, which skips the
            // request; the cleanup below still runs.
            JSONObject result = new JSONObject(response).getJSONObject("lookup").getJSONArray("results").getJSONObject(0);
            fid = result.getString("fid");
            List requestArgs = new ArrayList();
            requestArgs.add(this.parent.fragment.facettId);
            requestArgs.add(fid);
            // The message is added only when the link carried one, so the task gets either two or
            // three arguments.
            if (this.message.length() > 0)
                requestArgs.add(this.message);
            // A failure to record the request locally is only logged; the request task still
            // starts.
            try
            {
                FlowController.getInstance().getDataAccess().addSentFriendingRequest(this.parent.fragment.facettId, fid);
            }
            catch (Throwable throwable)
            {
                Log.e(ScanLookupCallback.this.getClass().getName(), "" + throwable.getMessage(), throwable);
            }

            FlowController.getInstance().startAsyncTask(FriendingReqTask.class, requestArgs);
            // The switch is part of the UI, so resetting it is posted to the UI thread, and it is
            // skipped when the fragment is detached.
            if (this.parent.fragment.getActivity() != null)
                this.parent.fragment.getActivity().runOnUiThread(new ResetScanRunnable(this));
        }
        catch (JSONException jsonException)
        {
            jsonException.printStackTrace();
        }
        // Runs whether or not parsing succeeded.
        if (this.parent.fragment.holder != null)
        {
            try
            {
                this.parent.fragment.holder.a();
                this.parent.fragment.frameLayout.removeView(this.parent.fragment.holder);
                this.parent.fragment.holder = null;
            }
            catch (Exception exception)
            {
                Log.e(ScanLookupCallback.this.getClass().getName(), "" + exception.getMessage(), exception);
            }

        }
        this.parent.fragment.shareLink = null;
    }

    /**
     * On failure only the busy flag is cleared; the reader view stays in place and the next code
     * read is accepted.
     */
    public void onError(String message, Throwable throwable)
    {
        this.parent.fragment.shareLink = null;
    }
}
