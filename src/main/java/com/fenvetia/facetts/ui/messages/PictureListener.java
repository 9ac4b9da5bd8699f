/*
 * Single no-argument callback; callers invoke onAccepted to signal acceptance.
 */
package com.fenvetia.facetts.ui.messages;

public interface PictureListener {
    void onAccepted();
}
