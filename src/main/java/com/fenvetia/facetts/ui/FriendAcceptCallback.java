/*
 * Handles the result of adding a friend facett for AddNetworkCallback. On success it closes the
 * dialog, starts image and video uploads when networkName or networkUrl is non-empty, returns the
 * friend id as "fid" with RESULT_OK, and finishes the activity. It then queues one
 * FriendingForwardTask per selected member and one FriendingReqTask. On error it deletes the local
 * facett, queues TerminateFacettTask, closes the dialog and shows a toast.
 */
package com.fenvetia.facetts.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.tasks.FriendingForwardTask;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;
import com.fenvetia.facetts.controller.tasks.TerminateFacettTask;

import java.util.ArrayList;
import java.util.List;

class FriendAcceptCallback extends Callback {
    final String friendId;
    final AddNetworkCallback request;

    FriendAcceptCallback(AddNetworkCallback landingPageOutboundRequester2, String friendid) {
        super();
        request = landingPageOutboundRequester2;
        friendId = friendid;
    }

    @Override
    public void onDone(String facettId) {
        try {
            request.dialog.cancel();
            if (request.networkName != null && request.networkName.length() > 0) {
                // The path from addBinaryToken for the AVATAR slot is passed to uploadBinary
                // together with networkName as an IMAGE.
                String resultPath = FlowController.getInstance().addBinaryToken(friendId, BinaryType.AVATAR);
                FlowController.getInstance().getImageStore().uploadBinary(friendId, resultPath, request.networkName, MediaType.IMAGE);
            }
            if (request.networkUrl != null && request.networkUrl.length() > 0) {
                String resultPath = FlowController.getInstance().addBinaryToken(friendId, BinaryType.VIDEO);
                FlowController.getInstance().getImageStore().uploadBinary(friendId, resultPath, request.networkUrl, MediaType.VIDEO);
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra("fid", friendId);
            request.activity.setResult(Activity.RESULT_OK, resultIntent);
            // The tasks below are queued after finish; they read only facettId and
            // selectedMembers, which finish does not clear.
            request.activity.finish();

            for (String currentId : request.activity.selectedMembers){
                // Parameter order: the owning facett id, the selected member, the new friend id,
                // and the literal "autofriend".
                List<String> forwardParams = new ArrayList<String>();
                forwardParams.add(request.activity.facettId);
                forwardParams.add(currentId);
                forwardParams.add(friendId);
                forwardParams.add("autofriend");
                FlowController.getInstance().startAsyncTask(FriendingForwardTask.class, forwardParams);
            }

            List<String> params = new ArrayList<String>();
            params.add(request.activity.facettId);
            params.add(friendId);
            FlowController.getInstance().startAsyncTask(FriendingReqTask.class, params);
        } catch (Throwable throwable) {
            Log.e(getClass().getName(), "" + throwable.getMessage(), throwable);
        }
    }

    @Override
    public void onError(String errorMessage, Throwable error) {
        try {
            // Cleanup failures are printed and ignored, so the dialog is still closed and the
            // toast still shown.
            FlowController.getInstance().getDataAccess().deleteFacett(friendId);
            List<String> params = new ArrayList<String>();
            params.add(friendId);
            FlowController.getInstance().startAsyncTask(TerminateFacettTask.class, params);
        } catch(Throwable throwable) {
            throwable.printStackTrace();
        }

        request.dialog.cancel();
        // Runs on the UI thread because the toast must be shown there.
        request.activity.runOnUiThread(new ShowRequestErrorRunnable(this, errorMessage));
    }
}
