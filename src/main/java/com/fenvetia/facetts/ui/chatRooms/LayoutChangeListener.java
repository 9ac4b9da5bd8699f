/*
 * One-shot layout listener that pads the chat list so it fills the visible area. It unregisters
 * itself, sizes fakeFooterSpace from the available height, then calls onScrollChanged.
 * ChatRoomsUpdateTask registers it again after each data change.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.HeaderActivity;

class LayoutChangeListener implements View.OnLayoutChangeListener {
    final ChatRoomsFragment fragment;
    LayoutChangeListener(ChatRoomsFragment f) {
        fragment = f;
    }
    @Override
    public void onLayoutChange(View view, int i, int j, int k, int l, int i1, int j1, int k1, int l1) {
        Log.i("corwin", "onLayoutChange");
        // Removing itself first means one run per registration, so the footer resize below, which
        // requests another layout, cannot call it again.
        fragment.listView.removeOnLayoutChangeListener(fragment.layoutChangeListener);
        if (fragment.getActivity() != null) {
            // Available height is header plus content minus the bottom menu; e.g. 200 + 1000 - 100
            // = 1100 px, so a 700 px list gets a 400 px footer.
            int distanceFromTop = ((HeaderActivity)fragment.getActivity()).getHeaderHeight() + ((HeaderActivity)fragment.getActivity()).getContentHeight() - (int)fragment.getResources().getDimension(R.dimen.single_bottom_menu_size);
            int listHeight = fragment.getListContentHeight();
            // a short list gets a footer filling the remaining space; otherwise the footer collapses
            if (listHeight < distanceFromTop) {
                ViewGroup.LayoutParams layoutparams = fragment.fakeFooterSpace.getLayoutParams();
                layoutparams.height = distanceFromTop - listHeight;
                fragment.fakeFooterSpace.setLayoutParams(layoutparams);
            } else if (fragment.fakeFooterSpace.getMeasuredHeight() > 0) {
                ViewGroup.LayoutParams layoutparams = fragment.fakeFooterSpace.getLayoutParams();
                layoutparams.height = 0;
                fragment.fakeFooterSpace.setLayoutParams(layoutparams);
            }
        }
        fragment.onScrollChanged();
    }
}
