/*
 * Rebuilds the fragment's adapter on the UI thread while the fragment is attached, and asks the
 * HeaderActivity to show its header if setupAdapter produced no adapter.
 */
package com.fenvetia.facetts.ui.single;

import com.fenvetia.facetts.ui.HeaderActivity;

class HeaderResetRunnable implements Runnable {
    final SingleHeaderFragment fragment;

    HeaderResetRunnable(SingleHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            // Nulling first lets the check below tell that setupAdapter set no adapter, rather
            // than seeing the old one.
            fragment.adapter = null;
            fragment.setupAdapter();
            if (fragment.adapter == null) {
                ((HeaderActivity) fragment.getActivity()).showHeader();
            }
        }
    }
}
