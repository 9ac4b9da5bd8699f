/*
 * Click listener that sends a view tap to the choose-auto-friend activity's back handling, as if
 * the system back key were pressed.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final ChooseAutoFriendActivity activity;

    BackClickListener2(ChooseAutoFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
