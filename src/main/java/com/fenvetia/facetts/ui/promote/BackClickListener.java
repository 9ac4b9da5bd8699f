/*
 * Back handler for PromoteFragment that calls the activity's onDone, the same exit promoteTo takes
 * after starting its task.
 */
package com.fenvetia.facetts.ui.promote;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PromoteFragment fragment;

    BackClickListener(PromoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onDone();
    }
}
