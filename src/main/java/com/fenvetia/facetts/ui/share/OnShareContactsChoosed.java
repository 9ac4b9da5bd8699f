package com.fenvetia.facetts.ui.share;

/**
 * Activities that contain this fragment must implement this interface
 * to handle interaction events.
 *
 */
public interface OnShareContactsChoosed {
    void onContactChosen(String fid, String displayName);
    void onGroupChosen(String gid, String displayName);
    void onLiveChosen(String gid, String displayName);
}
