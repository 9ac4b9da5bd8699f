package com.fenvetia.facetts.ui.discover2;

import com.fenvetia.facetts.controller.FacettEventListener;

class RefreshListener implements FacettEventListener {
    final DiscoverFragment fragment;

    RefreshListener(DiscoverFragment refreshListener) {
        this.fragment = refreshListener;
    }

    @Override
    public void onEvents(String... args) {
        fragment.refreshData();
    }
}
