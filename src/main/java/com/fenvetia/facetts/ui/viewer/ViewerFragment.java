package com.fenvetia.facetts.ui.viewer;

import com.fenvetia.facetts.ui.common.FacettFragment;

public class ViewerFragment extends FacettFragment {

    /**
     * Pass the index of the current page to fragments in the adapter
     */
    public void setPageIndex(int index) {

    }
}
