/*
 * Opens the tapped facett from the MyFacetts list and skips rows that have no facett it can open.
 */
package com.fenvetia.facetts.ui;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;

class FacettItemClickListener implements AdapterView.OnItemClickListener {
    final MyFacetts facetts;

    FacettItemClickListener(MyFacetts facetts) {
        this.facetts = facetts;
    }

    @Override
    public void onItemClick(AdapterView parent, View v,
                            int position, long id) {
        // Rows of view type 1, null items and hidden facetts are ignored, and a null adapter makes
        // the tap do nothing.
        if (facetts.adapter != null && facetts.adapter.getItemViewType(position) != 1 && facetts.adapter.getItem(position) != null && !facetts.adapter.getItem(position).isHidden()) {
            facetts.pauseVideos();
            // Videos are paused before opening, and openFacett receives the facett's fid and an
            // empty JSONArray.
            facetts.openFacett(facetts.adapter.getItem(position).getFid(), new JSONArray());
        }
    }
}
