/*
 * Receives the members, name and bitmap of a validated group, or a cancellation.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.graphics.Bitmap;

import com.fenvetia.facetts.model.Facett;

import java.util.ArrayList;

public interface GroupValidationCallback {
    void onGroupValidated(ArrayList<Facett> selectedFacetts, String name, Bitmap bitmap);
    void onCancel();
}
