package com.fenvetia.facetts.ui.live;

public interface LiveOthersCallbacks {
    void onOpen(String groupId, Class type);

    void onSecondaryAction(String groupId);

    void onRemove(String groupId);

    void onCancel();
}
