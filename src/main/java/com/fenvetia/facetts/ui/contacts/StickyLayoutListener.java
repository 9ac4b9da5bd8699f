package com.fenvetia.facetts.ui.contacts;

import android.view.View;

/**
 * Keeps the sticky view on its placeholder when the placeholder is laid out again
 */
class StickyLayoutListener implements View.OnLayoutChangeListener {
    final ContactsFragment fragment;

    StickyLayoutListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        new ContactsScrollListener(fragment).onScroll(fragment.listView, fragment.listView.getFirstVisiblePosition(),
                fragment.listView.getChildCount(), fragment.listView.getCount());
    }
}
