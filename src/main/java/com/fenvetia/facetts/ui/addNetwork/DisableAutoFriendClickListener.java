/*
 * Turns automatic friending off on the choose-auto-friend activity and keeps both radio buttons in
 * step, so only the false option is checked.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.view.View;

class DisableAutoFriendClickListener implements View.OnClickListener {
    final ChooseAutoFriendActivity activity;
    DisableAutoFriendClickListener(ChooseAutoFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // set autoFriend = false
        activity.autoFriend = false;
        activity.trueRadio.setChecked(false);
        activity.falseRadio.setChecked(true);
    }
}
