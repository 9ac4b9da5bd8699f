/*
 * Forwards every flip of the settings toggle at once to the callbacks as updateSetting with the
 * fragment's groupId, so each change is reported separately and nothing waits for a save.
 */
package com.fenvetia.facetts.ui.live;

import android.widget.CompoundButton;

class LiveModificationCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LiveModificationFragment fragment;

    LiveModificationCheckListener(LiveModificationFragment owner) {
        fragment = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) fragment.listener.updateSetting(fragment.groupId, true);
        else fragment.listener.updateSetting(fragment.groupId, false);
    }


}
