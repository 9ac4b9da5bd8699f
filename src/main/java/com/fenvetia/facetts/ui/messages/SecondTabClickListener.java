/*
 * Switches the share-contact fragment to its second tab, mirroring the first-tab handler. It flips
 * selection and colours, clears firstTabSelected, then rebuilds the list from the selected
 * contacts.
 */
package com.fenvetia.facetts.ui.messages;

import android.graphics.Color;
import android.view.View;

import com.facetts.messaging.R;

class SecondTabClickListener implements View.OnClickListener {

    final ShareContactFragment fragment;

    SecondTabClickListener(ShareContactFragment fragment){this.fragment = fragment;}

    @Override
    public void onClick(View v) {
        // A click on the already selected second tab changes nothing.
        if (!fragment.secondTab.isSelected()){
            fragment.firstTab.setSelected(false);
            fragment.secondTab.setSelected(true);
            fragment.secondTab.setTextColor(Color.WHITE);
            // The now inactive first tab takes the active_icon colour, while the selected tab is
            // white.
            fragment.firstTab.setTextColor(fragment.getResources().getColor(R.color.active_icon));
            fragment.firstTabSelected = false;
            fragment.updateList(fragment.getSelectedContacts());
        }
    }
}
