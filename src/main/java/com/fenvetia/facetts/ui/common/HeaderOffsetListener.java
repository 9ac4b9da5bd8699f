/*
 * Receives the header's offset as a float together with an integer y position.
 */
package com.fenvetia.facetts.ui.common;

public interface HeaderOffsetListener {
    void onHeaderOffset(float offset, int y);
}
