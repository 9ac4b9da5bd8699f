package com.fenvetia.facetts.ui.share;

/**
 * Activities that contain this fragment must implement this interface
 * to handle interaction events.
 *
 */
public interface OnShareFacettsChoosed {
    void onFacettChosen(String fid, String displayName);
}
