/*
 * A click listener that sends any click to the back-press handling of the owning fragment's
 * activity.
 */
package com.fenvetia.facetts.ui.engage;

import android.view.View;

class EngageBackClickListener implements View.OnClickListener{

    final EngageFragment engageFragment;

    EngageBackClickListener(EngageFragment fragment){
        this.engageFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Needs the fragment to be attached, because getActivity() returns null otherwise.
        engageFragment.getActivity().onBackPressed();
    }

}
