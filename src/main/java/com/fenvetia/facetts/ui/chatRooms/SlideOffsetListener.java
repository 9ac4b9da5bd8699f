/*
 * Header offset callback that moves the header by the inverse fraction, e.g. 0.25 becomes 0.75,
 * and sets headerRoll's Y to the pixel offset.
 */
package com.fenvetia.facetts.ui.chatRooms;

import com.fenvetia.facetts.ui.common.HeaderOffsetListener;

class SlideOffsetListener implements HeaderOffsetListener {
    final ChatRoomsFragment fragment;
    SlideOffsetListener(ChatRoomsFragment f) {
        fragment = f;
    }
    @Override
    public void onHeaderOffset(float f, int i) {
        fragment.moveHeader(1.0f - f);
        fragment.headerRoll.setY(i);
    }
}
