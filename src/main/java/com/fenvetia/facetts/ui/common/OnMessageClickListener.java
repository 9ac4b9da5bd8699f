package com.fenvetia.facetts.ui.common;

import java.util.ArrayList;

public interface OnMessageClickListener {
    void shareContact(String gid, String dest);

    void onCancel();

    void openGroupModification(ArrayList members, String gid, String name, String picturePath);

    void openChatSettings(String gid);

    void refreshAllFragments();

    // the composer's click listener (ComposerClickListener) is set on no view
    default void onComposerClicked() {
    }
}
