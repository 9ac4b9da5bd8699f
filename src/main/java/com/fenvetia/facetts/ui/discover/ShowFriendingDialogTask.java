/*
 * Shows the friending dialog for a given fid. It loads that Facett through the data layer's Realm,
 * passes its display name to a FriendingQRDialogFragment, shows the dialog and attaches a
 * FriendingDialogListener, then calls onDismiss on the fragment's listener. Any failure is
 * printed, and the remaining steps are skipped.
 */
package com.fenvetia.facetts.ui.discover;

import android.os.Bundle;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.dialog.FriendingQRDialogFragment;

import io.realm.Realm;

class ShowFriendingDialogTask implements Runnable{

    final RequestStatusListener parent;
    final String fid;

    ShowFriendingDialogTask(RequestStatusListener parent, String fid){
        this.parent = parent;
        this.fid = fid;
    }

    @Override
    public void run() {
        try{
            Log.i(getClass().getName(), "datachange mec");
            Realm r = FlowController.getInstance().getDataAccess().getRealm();
            Facett f = FlowController.getInstance().getFacett(r, fid);

            FriendingQRDialogFragment friendingDialog = new FriendingQRDialogFragment();
            Bundle bndl = new Bundle();
            bndl.putString("displayName", f.getDisplayName());

            friendingDialog.setArguments(bndl);
            friendingDialog.show(parent.fragment.getActivity().getFragmentManager(), "dialog");
            friendingDialog.setListener(new FriendingDialogListener(this));
            // onDismiss is called as soon as the dialog is shown, before the user answers.
            // FriendingDialogListener later reports cancel as onConfirm.
            parent.fragment.listener.onDismiss();
        }catch(Throwable th){
            th.printStackTrace();
        }
    }
}
