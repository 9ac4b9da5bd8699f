/*
 * Downloads a video from a URL built from the referrer's source and campaign, writes it to
 * temp.mov in the activity's cache directory, and loads that file into the activity's snapVideo
 * player. The fetch runs in doInBackground and stores the bytes in downloadedBytes, which
 * onPostExecute reads on the main thread only after a true result.
 */
package com.fenvetia.facetts.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.common.ReferrerInfo;
import com.fenvetia.facetts.util.HttpFetcher;
import com.fenvetia.facetts.util.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

class VideoDownloadTask extends AsyncTask<ReferrerInfo, Void, Boolean> {

    final BoardingActivity activity;
    /**
     * Set only when the fetch succeeds, so a true result means it is non-null.
     */
    private byte[] downloadedBytes;

    VideoDownloadTask(BoardingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(ReferrerInfo... infos) {
        try {
            ReferrerInfo referrerInfo = infos[0];
            String urlString = HttpFetcher.buildUrl(referrerInfo.getSource(), referrerInfo.getCampaign());
            Log.i(getClass().getName(), "" + urlString);

            URL url = new URL(urlString);
            HttpResponse response = HttpFetcher.fetch(url, 450000);
            if (response.success) {
                downloadedBytes = response.body;
            }

            // An unsuccessful response leaves this null, giving false.
            if (downloadedBytes == null) {
                return false;
            }
            return true;

        } catch (Exception e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            if (activity.snapVideo.isPlaying()) {
                activity.snapVideo.pause();
            }
            File file = new File(activity.getCacheDir() + "/temp.mov");
            // An earlier temp.mov is removed before the new bytes are written.
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream stream = new FileOutputStream(file);
                stream.write(downloadedBytes);
                stream.close();
            } catch (Exception e) {
                Log.e(getClass().getName(), "" + e.getMessage(), e);
                return;
            }
            // The third setVideo argument is true only when snapVideo is currently visible.
            if (activity.isViewVisible(activity.snapVideo)) {
                activity.snapVideo.setVideo(activity, file.getPath(), true);
            } else {
                activity.snapVideo.setVideo(activity, file.getPath(), false);
            }
        }
    }
}
