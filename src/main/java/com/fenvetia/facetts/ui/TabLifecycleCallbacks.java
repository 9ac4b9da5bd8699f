/*
 * Fragment lifecycle hook on a fragment manager: once a fragment's activity has been created, a
 * SingleFacettFragment is handed to the header activity to apply.
 */
package com.fenvetia.facetts.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenvetia.facetts.ui.common.SingleFacettFragment;

class TabLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
    final HeaderActivity activity;

    TabLifecycleCallbacks(HeaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        // Fragments of any other type pass through with no effect.
        if (f instanceof SingleFacettFragment) {
            activity.applyFacett((SingleFacettFragment) f);
        }
    }
}
