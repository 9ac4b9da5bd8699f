package com.fenvetia.facetts.ui.engage;

import android.view.View;

/**
 * Resumes the avatars of the list once it is laid out
 */
class EngageLayoutChangeListener implements View.OnLayoutChangeListener {
    final EngageFragment fragment;

    EngageLayoutChangeListener(EngageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        v.removeOnLayoutChangeListener(this);
        fragment.resumeItemViews();
    }
}
