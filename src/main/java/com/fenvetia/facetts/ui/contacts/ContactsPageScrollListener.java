/*
 * Links pager header offsets to the contacts fragment. The header position gets the inverted
 * fraction (offset 0.25 gives 0.75), and rollLayout's Y is set to the pixel offset.
 */
package com.fenvetia.facetts.ui.contacts;

import com.fenvetia.facetts.ui.common.HeaderOffsetListener;

class ContactsPageScrollListener implements HeaderOffsetListener {

    final ContactsFragment fragment;

    ContactsPageScrollListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHeaderOffset(float positionOffset, int positionOffsetPixels) {
        fragment.updateHeaderPosition(1.0f - positionOffset);
        fragment.rollLayout.setY(positionOffsetPixels);
    }

}
