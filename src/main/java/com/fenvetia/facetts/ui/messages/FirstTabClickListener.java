/*
 * Switches the share-contact fragment to its first tab. It updates the selection state, text
 * colours and firstTabSelected flag, then rebuilds the list from the currently selected contacts.
 */
package com.fenvetia.facetts.ui.messages;

import android.graphics.Color;
import android.view.View;

import com.facetts.messaging.R;

class FirstTabClickListener implements View.OnClickListener {

    final ShareContactFragment fragment;

    FirstTabClickListener(ShareContactFragment fragment){this.fragment = fragment;}

    @Override
    public void onClick(View v) {
        // When the first tab is already selected, the click is ignored and the list is not
        // rebuilt.
        if (!fragment.firstTab.isSelected()){
            fragment.firstTab.setSelected(true);
            fragment.secondTab.setSelected(false);
            fragment.firstTab.setTextColor(Color.WHITE);
            // The inactive tab takes the active_icon colour, while the selected tab is white.
            fragment.secondTab.setTextColor(fragment.getResources().getColor(R.color.active_icon));
            fragment.firstTabSelected = true;
            fragment.updateList(fragment.getSelectedContacts());
        }
    }
}
