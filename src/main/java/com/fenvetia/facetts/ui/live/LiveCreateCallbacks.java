/*
 * Host callbacks for the create-live form: create a live from the entered values and picture, or
 * cancel.
 */
package com.fenvetia.facetts.ui.live;

import android.graphics.Bitmap;

public interface LiveCreateCallbacks {
    void createLive(String name, String description, boolean visible, Bitmap bitmap);

    void onCancel();
}
