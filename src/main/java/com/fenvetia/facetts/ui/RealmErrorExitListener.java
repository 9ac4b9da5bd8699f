/*
 * Ends the whole process with System.exit(0) when the Realm error dialog's button is pressed,
 * without finishing any activity first.
 */
package com.fenvetia.facetts.ui;

import android.content.DialogInterface;

class RealmErrorExitListener implements DialogInterface.OnClickListener {
    final RealmErrorDialogRunnable owner;

    RealmErrorExitListener(RealmErrorDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, int id) {
        System.exit(0);
    }
}
