/*
 * Callbacks a screen uses to ask its host to share a contact, open group, live, chat-settings or
 * add-contact screens, show a clear-or-leave dialog, or refresh fragments.
 */
package com.fenvetia.facetts.ui.common;

import java.util.ArrayList;

public interface ScreenHostListener {
    void shareContact(String tag, String dest);

    void openGroupModification(ArrayList members, String gid, String name, String picturePath);

    void openLiveModificationOthers(String cid);

    void showClearOrLeaveDialog(String gid, boolean isLive);

    void refreshAllFragments();

    void openChatSettings(String gid);

    void openAddContact(String dest);
}
