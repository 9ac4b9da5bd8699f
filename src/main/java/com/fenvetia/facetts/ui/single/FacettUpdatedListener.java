package com.fenvetia.facetts.ui.single;

import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.FlowController;

class FacettUpdatedListener implements EventListener {

    final SingleHeaderFragment fragment;

    FacettUpdatedListener(SingleHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvents(String... eventArgs) {
        if (fragment.getActivity() != null && fragment.adapter != null && eventArgs.length > 0) {
            if (FlowController.getInstance().getDataAccess()
                    .getSelf(fragment.getRealm()).getFacetts().where().equalTo("fid", eventArgs[0]).equalTo("active", true).equalTo("hidden", false).count() > 0) {
                fragment.getActivity().runOnUiThread(new AdapterRefreshRunnable(this));
            }
        }
    }
}
