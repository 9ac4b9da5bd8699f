/*
 * A click on the attached view opens the fragment's picture dialog through showPictureDialog; it
 * does not cancel anything.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

class ValidationCancelListener implements View.OnClickListener {
    private final ChatRoomsGroupValidationFragment fragment;

    ValidationCancelListener(ChatRoomsGroupValidationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showPictureDialog();
    }
}
