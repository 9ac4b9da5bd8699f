/*
 * Turns automatic friending on for the choose-auto-friend activity and keeps both radio buttons in
 * step, so only the true option is checked.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.view.View;

class EnableAutoFriendClickListener implements View.OnClickListener {
    final ChooseAutoFriendActivity activity;

    EnableAutoFriendClickListener(ChooseAutoFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // set autoFriend = true
        activity.autoFriend = true;
        activity.trueRadio.setChecked(true);
        activity.falseRadio.setChecked(false);
    }
}
