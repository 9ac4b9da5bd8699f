package com.fenvetia.facetts.ui.chatRooms;

import com.fenvetia.facetts.ui.common.HeaderScrollListener;

class SlideOffsetListener implements HeaderScrollListener {
    final ChatRoomsFragment fragment;
    SlideOffsetListener(ChatRoomsFragment f) {
        fragment = f;
    }
    @Override
    public void onHeaderScroll(float f, int i) {
        fragment.moveHeader(1.0f - f);
        fragment.headerRoll.setY(i);
    }
}
