/*
 * Receives header offsets and applies them to the fragment. Scroll progress is set to one minus
 * the offset, and the header roll view is moved to y.
 */
package com.fenvetia.facetts.ui.ble;

import com.fenvetia.facetts.ui.common.HeaderOffsetListener;

class HeaderOffsetCallback implements HeaderOffsetListener {
    final BleFragment fragment;

    HeaderOffsetCallback(BleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHeaderOffset(float offset, int y) {
        // For example, an offset of 0.25 gives progress 0.75.
        fragment.applyScrollProgress(1f - offset);
        fragment.headerRoll.setY(y);
    }
}
