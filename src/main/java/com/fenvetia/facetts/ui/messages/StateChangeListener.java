/*
 * Callback interface with one cancel notification that takes no arguments.
 */
package com.fenvetia.facetts.ui.messages;

public interface StateChangeListener{

    void onCancel();
}
