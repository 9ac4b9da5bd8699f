/*
 * Cancels the notification whose numeric id is carried as the intent's action string; a missing or
 * non-numeric action is logged as an error and ignored.
 */
package com.fenvetia.facetts.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DeleteNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationHelper.cancelNotification(Integer.parseInt(intent.getAction()), context);
        } catch (NumberFormatException e) {
            Log.e(getClass().getName(), "" + e.getMessage());
        }
    }
}
