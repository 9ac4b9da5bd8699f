package com.fenvetia.facetts.ui.single;

public interface HeaderEventListener {
    public void onFacettSelected(String fid);
    public void incrementUnread(int type);
    public void clearUnread(int type);
    public void onFacettHighlighted(String fid);
    void refreshSelection();
    void resetSelection();
}
