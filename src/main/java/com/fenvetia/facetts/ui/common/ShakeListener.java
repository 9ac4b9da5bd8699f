/*
 * An interface with a single callback that asks its implementer to refresh.
 */
package com.fenvetia.facetts.ui.common;

public interface ShakeListener {
    void onRefresh();
}
