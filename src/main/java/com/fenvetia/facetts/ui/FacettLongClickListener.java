/*
 * On a long press over a facett row, it records the row and pops up a menu whose entries the
 * shared menuItemListener handles. Active and inactive facetts get different menu layouts.
 */
package com.fenvetia.facetts.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.facetts.messaging.R;

class FacettLongClickListener implements AdapterView.OnItemLongClickListener {

    final MyFacetts facetts;

    FacettLongClickListener(MyFacetts facetts) {
        this.facetts = facetts;
    }

    @Override
    public boolean onItemLongClick(AdapterView av, View v, int position, long l) {
        boolean ret = false;
        // Only rows of view type 0 react. Other rows return false, so the long press is not
        // consumed.
        if (facetts.adapter.getItemViewType(position) == 0) {
            // The position is stored before the menu appears because FacettMenuItemClickListener
            // later reads selectedPosition to know which facett the chosen entry applies to.
            facetts.selectedPosition = position;
            if (facetts.adapter.getItem(position).isActive()) {
                //popup, edit, remove ...
                PopupMenu popupMenu = new PopupMenu(facetts.getApplicationContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu_facett, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(facetts.menuItemListener);
                popupMenu.show();
            } else {
                PopupMenu popupMenu = new PopupMenu(facetts.getApplicationContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu_unactive_facett, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(facetts.menuItemListener);
                popupMenu.show();
            }
            // Returning true consumes the long press, so the AdapterView does not also deliver a
            // normal item click.
            ret = true;
        }
        return ret;
    }
}
