/*
 * Sends a tap on the validation screen's control to the fragment's listener as onCancel.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

class ValidationFragmentClickListener implements View.OnClickListener {
    final ChatRoomsGroupValidationFragment fragment;

    ValidationFragmentClickListener(ChatRoomsGroupValidationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onCancel();
    }
}
