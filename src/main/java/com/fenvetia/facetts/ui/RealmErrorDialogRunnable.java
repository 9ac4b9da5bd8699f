/*
 * Shows an alert on SplashScreenActivity for a Realm start-up failure. Its only button ends the
 * process through RealmErrorExitListener.
 */
package com.fenvetia.facetts.ui;

import android.support.v7.app.AlertDialog;

import com.facetts.messaging.R;

class RealmErrorDialogRunnable implements Runnable {
    final SplashScreenActivity activity;

    RealmErrorDialogRunnable(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // This must run on the UI thread because it builds and shows a dialog on the activity.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.ok), new RealmErrorExitListener(this));
        // The title and message are fixed text rather than string resources, so only the button
        // label follows the device language.
        alertDialogBuilder.setTitle("Lancement de Facetts");

        alertDialogBuilder.setMessage("Problème realm, Veuillez vérifier que Facetts est bien à jour sur le Store.\n" +
                "Si ce message apparait encore après la mise à jour, ou qu'il n'en existe pas, merci de contacter le support: support@app.example");
        AlertDialog alertDialog2 = alertDialogBuilder.create();
        alertDialog2.show();
    }
}
