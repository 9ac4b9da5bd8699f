/*
 * Opens the bubble color dialog. It passes the facett id under "fid" and the current bubble style
 * name under "bubbleStyle" as fragment arguments, then shows the dialog through the activity's
 * support fragment manager.
 */
package com.fenvetia.facetts.ui.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.fenvetia.facetts.controller.profile.ProfileUtils;

class BubbleColorClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    BubbleColorClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = activity.getSupportFragmentManager();
        BubbleColorDialogFragment bubbleColorFrag = new BubbleColorDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fid", activity.facettId);
        bundle.putString("bubbleStyle", ProfileUtils.getBubbleStyle(activity.facett).getStyleName());
        bubbleColorFrag.setArguments(bundle);
        // The tag only names the fragment within the manager.
        bubbleColorFrag.show(fm, "yo");
    }
}
