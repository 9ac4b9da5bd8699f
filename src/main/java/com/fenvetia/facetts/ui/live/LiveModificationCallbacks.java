/*
 * Host callbacks for editing a live identified by fid: save text, save text with a new image,
 * toggle a setting, or cancel.
 */
package com.fenvetia.facetts.ui.live;

import android.graphics.Bitmap;

public interface LiveModificationCallbacks {
    void updateLive(String fid, String newName, String newDescription);

    void updateLiveWithImage(String fid, String newName, String newDescription, Bitmap bm);

    void updateSetting(String fid, boolean enable);

    void onCancel();
}
