package com.fenvetia.facetts.ui.single;

import com.fenvetia.facetts.ui.HeaderActivity;

class SelectFacettRunnable implements Runnable {

    final HeaderActivity activity;
    final String fid;

    SelectFacettRunnable(HeaderActivity activity, String fid) {
        this.activity = activity;
        this.fid = fid;
    }

    @Override
    public void run() {
        activity.onFacettSelected(fid);
    }
}
