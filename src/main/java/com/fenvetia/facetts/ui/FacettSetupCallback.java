/*
 * Finishes creating a facett after the server answers. The result string is treated as the new
 * facett's fid, and the draft's image and video are uploaded against it. The activity then either
 * moves on to HeaderActivity or returns the fid to its caller. The delegate hears of completion
 * first, always with a null result, and errors reach it with a null message.
 */
package com.fenvetia.facetts.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.media.AssetManager;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.tasks.GetLocalizableStringsTask;

import java.util.ArrayList;

final class FacettSetupCallback extends Callback {
    final Callback delegate;
    final FacettFormData draft;
    final Activity activity;

    FacettSetupCallback(Callback delegate, FacettFormData draft, Activity activity) {
        this.delegate = delegate;
        this.draft = draft;
        this.activity = activity;
    }

    @Override
    public void onDone(final String result) {
        try {
            // The delegate is notified before anything else, so it has already seen onDone even if
            // a later step throws and is only logged.
            delegate.onDone(null);
            final FlowController flowController = FlowController.getInstance();
            final AssetManager manager = flowController.getImageStore();
            // Both paths must be non-null and non-empty, so if only one is set, neither file is
            // uploaded. Each upload gets its own token from addBinaryToken: AVATAR for the image
            // and VIDEO for the video.
            if (draft.imagePath != null && draft.videoPath != null && draft.imagePath.length() > 0 && draft.videoPath.length() > 0) {
                //upload image and video
                manager.uploadBinary(result, flowController.addBinaryToken(result, BinaryType.AVATAR), draft.imagePath, MediaType.IMAGE);
                manager.uploadBinary(result, flowController.addBinaryToken(result, BinaryType.VIDEO), draft.videoPath, MediaType.VIDEO);
            }

            final FacettsApplication application = (FacettsApplication) activity.getApplication();
            // When FacettsApplication.isActivityVisible() is false, localizable strings are
            // fetched with an empty parameter list and HeaderActivity replaces this activity.
            // Otherwise the caller gets the fid as the "fid" extra with RESULT_OK.
            if (!FacettsApplication.isActivityVisible()) {
                final ArrayList<String> params = new ArrayList<>();
                flowController.startAsyncTask(GetLocalizableStringsTask.class, params);
                final Intent intent = new Intent(activity, HeaderActivity.class);
                Log.i(getClass().getName(), "HeaderActivity");
                activity.startActivity(intent);
                activity.finish();
            } else {
                // return the new fid to the calling activity
                final Intent returnIntent = new Intent();
                returnIntent.putExtra("fid", result);
                activity.setResult(Activity.RESULT_OK, returnIntent);
                activity.finish();
            }

        } catch (Throwable e) {
            // A failure here is logged only; the delegate already received onDone and is not told.
            Log.e(getClass().getName(), "" + e.getMessage(), e);
        }
    }

    @Override
    public void onError(String result, Throwable error) {
        delegate.onError(null, error);
    }
}
