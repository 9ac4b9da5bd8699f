/*
 * Single-method callback that signals a contacts screen is finished, for example when no contact
 * queries remain.
 */
package com.fenvetia.facetts.ui.contacts;

public interface DoneListener {
    void onDone();
}
