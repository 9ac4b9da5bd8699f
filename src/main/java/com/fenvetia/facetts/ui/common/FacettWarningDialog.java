package com.fenvetia.facetts.ui.common;

import android.app.FragmentManager;

/**
 * A generic dialog that only informs: both buttons close it.
 */
public class FacettWarningDialog extends FacettsDialog {

    public void show(FragmentManager fm) {
        showIn(fm);
    }
}
