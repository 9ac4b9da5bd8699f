/*
 * Handles a tap on a bubble style in the dialog list. It moves the selection flag from the old row
 * to the tapped one and refreshes the list. It then stores the new style name locally and starts
 * an UpdateFacettTask with the same JSON.
 */
package com.fenvetia.facetts.ui.settings;

import android.view.View;
import android.widget.AdapterView;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.UpdateFacettTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class BubbleStyleItemClickListener implements AdapterView.OnItemClickListener {

    final BubbleColorDialogFragment fragment;

    final String fid;

    BubbleStyleItemClickListener(BubbleColorDialogFragment fragment, String fid) {
        this.fragment = fragment;
        this.fid = fid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Tapping the row that is already selected does nothing, so no update is written or sent.
        if ( fragment.selectedIndex != position ) {
            fragment.adapter.getRow( position ).setSelected(true);
            fragment.adapter.getRow( fragment.selectedIndex ).setSelected(false);
            fragment.selectedIndex = position;
            fragment.adapter.notifyDataSetChanged();
            try {
                JSONObject stInfo = new JSONObject();
                stInfo.put( "bubbleStyle", fragment.adapter.getRow( position ).getFacett().getStyleName() );

                // The local record is written before the async task starts. The task gets two
                // parameters in order: the facett id and the JSON string.
                FlowController.getInstance().getDataAccess().updateFacettWithJson( fid, -100, stInfo, null );
                List<String> params = new ArrayList< String >();
                params.add( fid );
                params.add( stInfo.toString() );
                FlowController.getInstance().startAsyncTask( UpdateFacettTask.class, params );
            }
            catch (Throwable t) {}
        }
    }
}
