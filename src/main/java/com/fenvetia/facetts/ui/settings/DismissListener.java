/*
 * Callback that AvatarDetailsAdapter fires when a read-only detail value is tapped.
 */
package com.fenvetia.facetts.ui.settings;

public interface DismissListener {

    void onDismiss();
}
