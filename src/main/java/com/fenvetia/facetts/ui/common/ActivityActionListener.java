/*
 * Callback interface whose one action does nothing by default, so implementers override it only
 * when they need it.
 */
package com.fenvetia.facetts.ui.common;

public interface ActivityActionListener {
    default void onAction() {
    }
}
