/*
 * Invite button handler holding the pseudonym and network flag that ChatRoomsUpdateTask captured;
 * a click opens the invite through ImageUtils with the fragment's context.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;

import com.fenvetia.facetts.util.ImageUtils;

class PseudonymClickListener implements View.OnClickListener {
    final ChatRoomsUpdateTask task;
    private final String textPseudo;

    PseudonymClickListener(ChatRoomsUpdateTask updateTask, String s, boolean flag) {
        task = updateTask;
        textPseudo = s;
        network = flag;
    }
    private final boolean network;
    @Override
    public void onClick(View view) {
        // A null pseudonym makes the click do nothing.
        if (textPseudo != null) {
            ImageUtils.openInvite(task.fragment.getContext(), textPseudo, network);
        }
    }
}
