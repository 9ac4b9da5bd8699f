/*
 * Switches the contacts screen between search mode and normal mode as the soft keyboard appears
 * and disappears. Showing the keyboard collapses the fake header spacer, pins the sticky view at
 * the top and makes the global header opaque. It also detaches the friending and crossed header
 * views, paints the fragment view white and sets searchActive. Hiding the keyboard restores the
 * spacer, headers and background only when the search query is empty. The friendingHeaderShown and
 * crossedHeaderShown flags keep each header from being added or removed twice.
 */
package com.fenvetia.facetts.ui.contacts;

import android.util.Log;
import android.view.ViewGroup;

import com.fenvetia.facetts.ui.HeaderActivity;
import com.fenvetia.facetts.ui.KeyboardListener;

class SearchKeyboardListener implements KeyboardListener {
    final ContactsFragment fragment;

    SearchKeyboardListener(final ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyboardHidden() {
        // With a non-empty query nothing is restored and searchActive stays true after the
        // keyboard hides.
        if (fragment.searchView.getQuery().toString().length() == 0 && fragment.getActivity() != null) {
            Log.i(this.getClass().getName(), "search onHideKeyboard");
            // We need to update the contacts area by adding the header again
            ViewGroup.LayoutParams lp = fragment.fakeHeaderSpace.getLayoutParams();
            // The spacer goes back to the toolbar height, undoing the zero height set in
            // onKeyboardShown.
            lp.height = ((HeaderActivity) fragment.getActivity()).getToolbarHeight();
            fragment.fakeHeaderSpace.setLayoutParams(lp);


            if(fragment.friendingHeader != null && fragment.listView != null && !fragment.friendingHeaderShown) {
                fragment.listView.addHeaderView(fragment.friendingHeader);
                fragment.friendingHeaderShown = true;
            }
            if(fragment.crossedHeader != null && fragment.listView != null && !fragment.crossedHeaderShown) {
                fragment.listView.addHeaderView(fragment.crossedHeader);
                fragment.crossedHeaderShown = true;
            }

            if (fragment.getView() != null) {
                // Transparent background, undoing the white set while searching.
                fragment.getView().setBackgroundColor(0x00000000);
            }
            fragment.searchActive = false;
        }
    }

    @Override
    public void onKeyboardShown() {
        Log.i(this.getClass().getName(), "search onShowKeyboard");

        ViewGroup.LayoutParams lp = fragment.fakeHeaderSpace.getLayoutParams();
        lp.height = 0;
        fragment.fakeHeaderSpace.setLayoutParams(lp);
        ViewGroup.LayoutParams lp2 = fragment.stickyPlaceholder.getLayoutParams();
        // The sticky view is moved to y 0 and the global header made fully opaque;
        // onKeyboardHidden does not undo either change.
        fragment.stickyView.setY(0);
        fragment.globalHeaderLayout.setAlpha(1.0f);

        if(fragment.friendingHeader != null && fragment.listView != null && fragment.friendingHeaderShown) {
            fragment.listView.removeHeaderView(fragment.friendingHeader);
            fragment.friendingHeaderShown = false;
        }
        if(fragment.crossedHeader != null && fragment.listView != null && fragment.crossedHeaderShown) {
            fragment.listView.removeHeaderView(fragment.crossedHeader);
            fragment.crossedHeaderShown = false;
        }

        if (fragment.getView() != null) {
            fragment.getView().setBackgroundColor(0xFFFFFFFF);
        }
        fragment.searchActive = true;
    }

}
