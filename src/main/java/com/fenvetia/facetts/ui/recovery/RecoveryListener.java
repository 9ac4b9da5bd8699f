/*
 * Defines the callbacks a host activity implements to receive the two actions offered on the first
 * recovery screen.
 */
package com.fenvetia.facetts.ui.recovery;

public interface RecoveryListener {
    public void onRestoreRequested();
    public void onSupportRequested();
}
