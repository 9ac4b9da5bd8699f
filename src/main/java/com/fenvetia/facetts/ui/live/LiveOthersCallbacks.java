/*
 * Navigation callbacks for the others screen, each keyed by a group id, plus cancel.
 */
package com.fenvetia.facetts.ui.live;

public interface LiveOthersCallbacks {
    void openScreen(String groupId, Class type);

    void openLiveModification(String groupId);

    void openLiveNotifChooser(String groupId);

    void onCancel();
}
