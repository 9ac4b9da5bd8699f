/*
 * Chooses which view to scroll by visibility. The list view is checked first and gets
 * ScrollToTopRunnable; otherwise a visible scroll view gets ResetScrollRunnable. Each runnable is
 * posted to that view's queue, and nothing happens if neither view is visible.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.View;

/**
 * this listener handles the scrollview going to top feature
 */

class ScrollToTopClickListener implements View.OnClickListener {

    final ContactsFragment fragment;

    ScrollToTopClickListener(ContactsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.listView.getVisibility() == View.VISIBLE) {
            fragment.listView.post(new ScrollToTopRunnable(this));
        } else if (fragment.scrollView.getVisibility() == View.VISIBLE) {
            fragment.scrollView.post(new ResetScrollRunnable(this));
        }
    }
}
