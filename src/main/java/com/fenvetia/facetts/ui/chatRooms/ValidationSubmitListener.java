/*
 * Submits the group once it has a name. Any non-empty text, even a single space, passes the
 * selected Facetts, the name and currentBitmap to the listener. Empty text shows the
 * fill_group_name toast instead.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;
import android.widget.Toast;

import com.facetts.messaging.R;

class ValidationSubmitListener implements View.OnClickListener {
    private final ChatRoomsGroupValidationFragment fragment;

    ValidationSubmitListener(ChatRoomsGroupValidationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(fragment.nameInput.getText().toString().length() > 0) {
            fragment.listener.onGroupValidated(fragment.selectedFacetts, fragment.nameInput.getText().toString(), fragment.currentBitmap);
        }
        else {
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.fill_group_name), Toast.LENGTH_SHORT).show();
        }
    }
}
