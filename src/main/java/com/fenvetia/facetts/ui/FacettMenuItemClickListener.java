/*
 * Handles the popup menu opened by FacettLongClickListener and acts on the facett at
 * MyFacetts.selectedPosition. Both actions first count the user's facetts that are active and not
 * hidden. The count comes from the self record in the activity's Realm, read through
 * FlowController's data access, and it protects the last visible facett. Any exception is printed
 * and swallowed, and every item, matched or not, is reported as handled.
 */
package com.fenvetia.facetts.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.dialog.RemoveFacettsDialogFragment;

class FacettMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final MyFacetts facetts;

    FacettMenuItemClickListener(MyFacetts facetts) {
        this.facetts = facetts;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.one: {
                try {
                    // With more than one active visible facett, a confirmation dialog opens with
                    // the selected facett's display name under "facett_name". With one or none,
                    // only a toast appears.
                    if (FlowController.getInstance().getDataAccess().getSelf(facetts.getRealm()).getFacetts().where()
                            .equalTo("active", true).equalTo("hidden", false).count() > 1) {
                        DialogFragment fragment = new RemoveFacettsDialogFragment();
                        Bundle args = new Bundle();
                        args.putString("facett_name", facetts.adapter.getItem(facetts.selectedPosition).getDisplayName());
                        fragment.setArguments(args);
                        fragment.show(facetts.getFragmentManager(), "dialog");
                    } else {
                        facetts.runOnUiThread(new ShowFacettHiddenToastRunnable(this));
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }

                break;
            }
            case R.id.deuz: {
                try {
                    // For example, a count of 1 with the selected facett visible gives the
                    // last-facett toast. A count of 1 with the selected facett already hidden
                    // toggles it back. A count of 3 toggles any selection.
                    if (FlowController.getInstance().getDataAccess().getSelf(facetts.getRealm()).getFacetts().where()
                            .equalTo("active", true).equalTo("hidden", false).count() <= 1 && !facetts.adapter.getItem(facetts.selectedPosition).isHidden()) {
                        facetts.runOnUiThread(new ShowLastFacettHiddenToastRunnable(this));
                    } else {
                        FlowController.getInstance().getDataAccess().toggleHidden(facetts.adapter.getItem(facetts.selectedPosition).getFid());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                break;
            }
        }
        return true;
    }
}
