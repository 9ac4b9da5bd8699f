/*
 * Opens the picture action sheet on a tap and keeps it on the fragment as pendingRequest.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.view.View;

import app.actionsheet.ActionSheet;
import com.facetts.messaging.R;

class MenuOpenClickListener implements View.OnClickListener {

    final AddNetworkFragment fragment;

    MenuOpenClickListener(AddNetworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Each tap replaces any earlier sheet held in pendingRequest. The sheet closes on back or
        // on a tap outside, and its item listener is handed this listener so it can reach the
        // fragment.
        fragment.pendingRequest = new ActionSheet(fragment.getActivity());
        fragment.pendingRequest.setCanceledOnTouchOutside(true);
        fragment.pendingRequest.setCancelable(true);
        fragment.pendingRequest.setMenu(R.menu.popup_menu_setting_broadcast);
        fragment.pendingRequest.setOnItemClickListener(new MenuItemSelectListener(this));
        fragment.pendingRequest.show();
    }
}
