/*
 * Click handler that hides the soft keyboard for AddFacettDetailsFragment.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardClickListener implements View.OnClickListener {
    final AddFacettDetailsFragment fragment;

    HideKeyboardClickListener(AddFacettDetailsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Needs the fragment to be attached, since getActivity() is null after detach.
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The root view's window token names the window whose keyboard is hidden; flag 0 adds no
        // extra conditions.
        imm.hideSoftInputFromWindow(fragment.rootView.getWindowToken(), 0);
    }
}
