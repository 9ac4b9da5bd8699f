/*
 * Runs one parsed incoming frame on the socket thread. Responses are handed to the callback
 * registered under their msgID, and requests go to the connector's dispatchMessage. It then clears
 * the matching "checkMessageNotified" entry, which may close the connection, and replays the
 * buffered frame with the next sequence number. Replay goes through onMessage, which posts a new
 * runnable, so a run of buffered frames drains one per run in order. Any throwable is logged; if
 * it happens before the last step, the next buffered frame is not replayed from here.
 */
package com.fenvetia.facetts.socket;

import android.util.Log;

import com.fenvetia.facetts.controller.handlers.IncomingMessage;
import com.fenvetia.facetts.util.ImageUtils;
import com.fenvetia.facetts.ui.FacettsApplication;

import java.util.HashSet;

import org.json.JSONObject;

class MessageDispatchRunnable implements Runnable {
    final SocketConnector connector;
    final IncomingMessage message;
    final String rawMessage;
    final JSONObject json;

    MessageDispatchRunnable(SocketConnector connector, IncomingMessage message, String rawMessage, JSONObject json) {
        this.connector = connector;
        this.message = message;
        this.rawMessage = rawMessage;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            // While a gap timeout is armed, each processed frame pushes it back to five minutes
            // (300000 ms) from now. createTimeoutTask unschedules the earlier posting first, so
            // only one copy stays queued.
            if (connector.timeoutTask != null) {
                connector.handler.getSocketThread().mHandler.postDelayed(connector.createTimeoutTask(), 300000L);
            }
            switch (message.msgType) {
                case "REP": {
                    // Removing the callback lets each request be settled once; a second response
                    // with the same id finds nothing and is only logged.
                    ResponseCallback callback = connector.handler.removeCallback(message.msgId);
                    if (callback != null) {
                        callback.onResponse(rawMessage);
                    } else {
                        Log.e(getClass().getName(), "there is a response without callback");
                    }
                    break;
                }
                case "REQ": {
                    connector.dispatchMessage(message);
                    break;
                }
                // Frames that are neither REP nor REQ (onMessage defaults a missing type to
                // "UNKNOWN") are only logged here, but they still go through the notification and
                // sequence steps below.
                default:{
                    Log.e("SocketConnector", "onMessage: no treated - " + rawMessage);
                }
            }


            if (message.msgId != null || json.has("communityCatchUp")) {
                // The stored set is cloned and the edited copy written back, because the instance
                // returned by SharedPreferences must not be changed in place.
                HashSet copySet = (HashSet) ((HashSet) connector.preferences.getStringSet("checkMessageNotified", SocketConnector.EMPTY_STRING_SET)).clone();
                boolean needClose = false;
                String entryKey;
                String entryValue;

                // A catch-up payload takes precedence, so its "cid" is matched under the community
                // key instead of the message id.
                if (json.has("communityCatchUp")) {
                    entryKey = "community_bacthIn_CID";
                    entryValue = json.getJSONObject("communityCatchUp").getString("cid");
                } else {

                    entryKey = "MSGID";
                    entryValue = message.msgId;
                }

                if (ImageUtils.containsEntry(copySet, entryKey, entryValue)) {
                    ImageUtils.removeEntry(copySet, entryKey, entryValue);
                    connector.preferences.edit().putStringSet("checkMessageNotified", copySet).apply();

                    // Closing needs all three: the entry was found, removing it emptied the set,
                    // and BLE is not ready; a missing entry leaves needClose false.
                    if (!FacettsApplication.isBleReady()) {
                        if (copySet.size() == 0) {
                            needClose = true;
                        }
                    }
                }

                if (needClose) {
                    connector.closeAll();
                }

            }

            // process the buffered message that directly follows this one, if any
            if (json.has("seqnum")) {
                // Example: after handling seqnum 41, the frame buffered under 42 is removed and
                // fed back through onMessage, which sequences it against the stored local number
                // like a fresh arrival.
                int newSeqNum = json.getInt("seqnum") + 1;
                if (connector.handler.pendingMessages.containsKey(newSeqNum)) {
                    String newMessage = (String) connector.handler.pendingMessages.get(newSeqNum);
                    connector.handler.pendingMessages.remove(newSeqNum);
                    connector.onMessage(newMessage);
                }
            }


        } catch (Throwable t) {
            // A throwable without a message is logged as an empty string.
            Log.e(SocketConnector.TAG, t.getMessage() != null ? t.getMessage(): "");
        }
    }
}
