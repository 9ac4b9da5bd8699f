package com.fenvetia.facetts.ui.single;

class AdapterRefreshRunnable implements Runnable {

    final FacettUpdatedListener listener;

    AdapterRefreshRunnable(FacettUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.adapter.notifyDataSetChanged();
    }
}
