/*
 * Data-event listener that ignores its arguments. While the fragment is attached, it posts a
 * HeaderResetRunnable so the adapter rebuild runs on the UI thread, not on the caller's thread.
 */
package com.fenvetia.facetts.ui.single;

import com.fenvetia.facetts.controller.EventListener;

class HeaderDataListener implements EventListener {
    final SingleHeaderFragment fragment;

    HeaderDataListener(SingleHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvents(String... eventArgs) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new HeaderResetRunnable(fragment));
        }
    }
}
