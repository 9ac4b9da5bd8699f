package com.fenvetia.facetts.ui.single;

class SelectFacettRunnable implements Runnable {

    final SingleActivity activity;
    final String fid;

    SelectFacettRunnable(SingleActivity activity, String fid) {
        this.activity = activity;
        this.fid = fid;
    }

    @Override
    public void run() {
        activity.onFacettSelected(fid);
    }
}
