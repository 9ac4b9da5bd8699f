/*
 * On the first layout change of the watched view, marks the AddContactFragment as initialized and
 * resumes its content once. The listener stays registered, and later layouts find the flag set and
 * do nothing.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

class ListLayoutChangeListener implements View.OnLayoutChangeListener {

    final AddContactFragment fragment;

    ListLayoutChangeListener(AddContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (!fragment.initialized) {
            fragment.initialized = true;
            fragment.resumeContent();
        }
    }
}
