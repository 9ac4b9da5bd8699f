/*
 * Layout listener for the message list that keeps the last message in view when the list's bottom
 * edge moves up.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class ListLayoutChangeListener implements View.OnLayoutChangeListener {

    final MessageFragments fragments;

    ListLayoutChangeListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A smaller bottom, for example when the keyboard takes space, jumps to the last item; a
        // missing or empty adapter is skipped.
        if (bottom < oldBottom && fragments.adapter != null && fragments.adapter.getCount() > 0) {
            fragments.listView.setSelection(fragments.adapter.getCount() - 1);
        }
    }
}
