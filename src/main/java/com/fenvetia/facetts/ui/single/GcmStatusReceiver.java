package com.fenvetia.facetts.ui.single;

import com.fenvetia.facetts.ui.HeaderActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class GcmStatusReceiver extends BroadcastReceiver {

    final HeaderActivity activity;

    public GcmStatusReceiver(HeaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // On vérifie que la clé à bien été envoyé au serveur
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
        if (sentToken) {
            Log.i(getClass().getName(), "GCM ok");
        } else {
            Log.i(getClass().getName(), "GCM ko");
        }
    }
}
