/*
 * One-shot listener for the FlowController connection. On either an opened or a failed connection
 * it unregisters the activity's connectionListener. On open it also reads the stored referrer
 * string, URL-decodes it as UTF-8, parses it into ReferrerInfo, and asks the activity to look that
 * referrer up; any exception on the way is only logged.
 */
package com.fenvetia.facetts.ui;

import android.util.Log;

import com.fenvetia.facetts.common.ReferrerInfo;
import com.fenvetia.facetts.controller.ConnectionListener;
import com.fenvetia.facetts.controller.FlowController;

import java.net.URLDecoder;

class ConnectionCallback implements ConnectionListener {
    final HeaderActivity activity;

    ConnectionCallback(HeaderActivity vsha) {
        activity = vsha;
    }

    @Override
    public void onOpenConnection() {
        // Removing the listener before any other work keeps a later reconnect from running the
        // referrer lookup again.
        FlowController.getInstance().removeListener(activity.connectionListener);

        String referrerValue = activity.preferences.getString("com.facetts.messaging.referrer", null);

        // With no saved referrer under this key there is nothing to look up.
        if (referrerValue != null) {
            ReferrerInfo referrerInfo = new ReferrerInfo();

            try {
                referrerInfo.parse(URLDecoder.decode(referrerValue, "UTF-8"));

                activity.lookupReferrer(referrerInfo.getReferrer());

                Log.i(getClass().getSimpleName(), "referrer = " + referrerInfo.getReferrer());
            } catch (Exception e) {
                Log.e(getClass().getName(), e.getMessage() + "", e);
            }
        }
    }

    @Override
    public void onUnableToConnect() {
        FlowController.getInstance().removeListener(activity.connectionListener);
    }
}
