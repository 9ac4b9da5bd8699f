/*
 * Handles one incoming chat message in two phases. doInBackground parses the message from the JSON
 * param, or uses the one given to the constructor. It then reads the payload's sender and
 * recipient ids and checks that the sender exists in the local store. onPostExecute then either
 * runs treat on the UI thread, which stores the message, acknowledges it, notifies and updates
 * live-chat counts, or starts a GetFacettDetailsTask for the sender and reports an error. treat
 * reads the fields set in doInBackground (json, dest, fid) and is called only when result is true.
 */
package com.fenvetia.facetts.controller.tasks;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.NotificationHelper;
import com.fenvetia.facetts.controller.DisplayNames;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.handlers.IncomingMessage;
import com.fenvetia.facetts.gcm.NotificationType;
import com.fenvetia.facetts.ui.FacettsApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OnSendMessageTask extends AsyncTask<String, Void, Void> {

    /**
     * Holds the payload's "fid" value, the id checked with userExists and looked up with
     * GetFacettDetailsTask when unknown.
     */
    private String dest = null;
    /**
     * Holds the payload's "dest" value; it goes first in the acknowledgement params and under
     * "fid" in the notification JSON.
     */
    private String fid = null;
    /**
     * True only when parsing succeeded and the sender exists locally; onPostExecute calls treat
     * only then.
     */
    private boolean result = false;
    /**
     * Failure recorded in doInBackground and handed to the callback's onError.
     */
    private Throwable error;
    private Callback callback;
    private IncomingMessage message;

    /**
     * The message payload, taken from message.payload in doInBackground and read throughout treat.
     */
    private JSONObject json;

    /**
     * Supplies a pre-parsed message; doInBackground replaces it only when a JSON string param is
     * passed.
     */
    public OnSendMessageTask(IncomingMessage message, Callback callback) {
        this(callback);
        this.message = message;
    }

    /**
     * A null callback falls back to the application-wide FacettsApplication.callbacks.
     */
    public OnSendMessageTask(Callback callback) {
        this.callback = callback;
        if(this.callback == null){
            this.callback = FacettsApplication.callbacks;
        }
    }

    /**
     * Runs on the UI thread from onPostExecute. The storing method is chosen by payload keys in
     * order: a "Snap" binaryType or any binaryToken stores an asset, rich/ca/score creates a rich
     * message, and anything else is stored as plain text. A null DisplayNames result skips the ack
     * and notification. Exceptions propagate to onPostExecute, which turns them into onError.
     */
    private void treat() throws Exception {
        String classTag = getClass().getSimpleName();
        Log.i(classTag ," start treat");
        //--- messages
        RealmDataController realm_data = FlowController.getInstance().getDataAccess();

        DisplayNames displayNames = null;
        if(json.has("binaryType") && json.getString("binaryType").equals("Snap")){
            Log.i(classTag ," addMessageAssetFromServer 1");
            displayNames = realm_data.addMessageAssetFromServer(message);
        }else if(json.has("binaryToken")) {
            Log.i(classTag ," addMessageAssetFromServer 2");
            displayNames = realm_data.addMessageAssetFromServer(message);
        }else if(json.has("rich") || json.has("ca") || json.has("score")){
            Log.i(classTag ," addMessageRichFromServer");
            displayNames = realm_data.createMessage(message);
        }else{
            Log.i(classTag ," addMessageFromServer");
            displayNames = realm_data.addMessageFromServer(message);
        }

        if (displayNames != null) {
            // An empty string when the payload has no markedID, so the ack always gets three
            // params.
            String markedId = json.optString("markedID", "");
            String nickname = displayNames.name;

            SharedPreferences mPref = PreferenceManager
                    .getDefaultSharedPreferences(FlowController.getInstance().getContext());
            // Name of the chat currently open, or empty; it is compared with nickname to suppress
            // notifications and to choose the incrementMessageCount flag.
            String current_chatroom = mPref.getString("current_chatroom", "");
            Log.i("SendMessageHandler", "msgID: " + message.msgId);
            if (displayNames.shortName != null && displayNames.shortName.contains("!AQSZ1"))
                throw new Exception(" sample test exception for the sake of it ");
            // The cid key marks a live-chat message and gid a group message; cid is tested first
            // in each branch below, so a payload with both keys is handled as live.
            boolean isLiveMsg = json.has("cid");
            boolean isGroupMsg = json.has("gid");

            // Live messages get no received-ack. For other messages the params are fid, then the
            // group display name or the sender id dest, then markedId. For example, a direct
            // payload with fid "u1" and dest "me" yields ["me", "u1", markedId].
            if (!isLiveMsg) {
                List<String> params = new ArrayList<>();
                params.add(fid);
                if (isGroupMsg) {
                    params.add(nickname);
                } else {
                    params.add(dest);
                }
                params.add(markedId);
                FlowController.getInstance()
                        .startForcedTask(
                                SendMessageReceivedAckTask.class.getName(),
                                params
                        );
            }

            // Also skipped when the message's chat is the one open, or when the message is quiet.
            if (!nickname.equals(current_chatroom)
                    && (!(json.has("catch_up") && json.getBoolean("catch_up")))
                    && !message.isQuiet()
                    ){
                //we don't notify if we have just received a catch-up message
                String title;
                if (isLiveMsg) {
                    title = FlowController.getInstance().getContext().getResources().getString(R.string.notif_new_mess_live);
                } else if (isGroupMsg) {
                    title = FlowController.getInstance().getContext().getResources().getString(R.string.notif_new_mess_group);
                } else {
                    title = FlowController.getInstance().getContext().getResources().getString(R.string.notif_new_mess);
                }
                // The title resources carry @xxxx@ and @yyyy@ placeholders, replaced by the
                // DisplayNames nickname and the sender name, which is empty if absent.
                title = title.replace("@xxxx@", displayNames.nickname);
                String senderName = displayNames.getNameOr("");
                title = title.replace("@yyyy@", senderName);

                String messMyLang = displayNames.getShortNameOr("");

                // When BLE is ready a simple notification is shown directly; otherwise
                // notifyFromJson receives a JSON object with notifType, fid, the chat id, title,
                // text and optional MSGID/MARKEDID.
                if (FacettsApplication.isBleReady()) {
                    NotificationHelper.showSimpleNotification(
                            senderName,
                            title,
                            messMyLang,
                            FlowController.getInstance().getContext()
                    );
                } else {
                    JSONObject json2 = new JSONObject();
                    json2.put("notifType", NotificationType.Message.toString());
                    json2.put("fid", fid);
                    if (isLiveMsg) {
                        json2.put("cid", json.getString("cid"));
                    } else if (isGroupMsg) {
                        json2.put("gid", json.getString("gid"));
                    } else {
                        // Direct messages carry the chat's display name under dest_gid, since they
                        // have no cid or gid.
                        json2.put("dest_gid", nickname);
                    }
                    json2.put("title", title);
                    json2.put("MyMsg", messMyLang);
                    if (message.msgId != null) json2.put("MSGID", message.msgId);
                    if (json.has("markedID")) json2.put("MARKEDID", json.getString("markedID"));
                    NotificationHelper.notifyFromJson(
                            json2,
                            FlowController.getInstance().getContext());
                }
            }

            // Non-catch-up live messages bump the count for their cid; the boolean tells
            // incrementMessageCount whether that chat is the one open.
            if (isLiveMsg && !json.optBoolean("catch_up", false)) {
                if (nickname.equals(current_chatroom)) {
                    realm_data.incrementMessageCount(json.getString("cid"), true);
                } else {
                    realm_data.incrementMessageCount(json.getString("cid"), false);
                }
            }
        }
    }


    /**
     * Runs off the UI thread and only parses and checks the sender. Any throwable, including a
     * missing fid or dest key (JSONObject.getString throws), is caught and sets result false.
     */
    @Override
    protected Void doInBackground(String... params) {
        try {

            if (params.length > 0) {
                message = IncomingMessage.fromJson(params[0]);
            }
            // Happens when there is no string param and no constructor message, or when fromJson
            // yields null.
            if(message == null){
                error = new Exception("OnSendMessageTask no proper message definied ");
                result = false;
                return null;
            }
            json = message.payload;
            dest = json.getString("fid");
            fid = json.getString("dest");
            RealmDataController realm_data = FlowController.getInstance().getDataAccess();
            // An unknown sender sets result false, so onPostExecute fetches its details instead of
            // storing the message.
            if (realm_data.userExists(dest)) {
                result = true;
            } else {
                error = new Exception("OnSendMessageTask isFacettsDefined false for " + dest);
                result = false;
            }
        } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
            error = e;
            result = false;
        }
        return null;
    }


    /**
     * On success, treat's outcome decides between onDone(null) and onError. On failure
     * GetFacettDetailsTask is started for dest, which is still null if parsing failed before dest
     * was read.
     */
    @Override
    protected void onPostExecute(Void result) {
        if (this.result) {
            try {
                treat();
                if(callback != null) callback.onDone(null);
            } catch (Throwable e) {
                Log.e(getClass().getName(), "treat - " + e.getMessage());
                if(callback != null) callback.onError("OnSendMessageTask" + e.getMessage(), e);
            }
        } else {
            List<String> parameters = new ArrayList<>();
            parameters.add(dest);
            FlowController.getInstance().startAsyncTask(GetFacettDetailsTask.class, parameters);
            if(callback != null) callback.onError("onreceivemessage facetts doesn't exists yet in db (" + dest + ")", error);
        }

    }
}
