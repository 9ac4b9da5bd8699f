/*
 * UI-thread task posted after a failed search; it hides the fragment's discover container.
 */
package com.fenvetia.facetts.ui.discover2;

import android.view.View;

class HideProgressTask implements Runnable {
    final SearchCallback callback;

    HideProgressTask(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.discoverContainer.setVisibility(View.GONE);
    }
}
