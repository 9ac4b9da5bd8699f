/*
 * Turns incoming push payloads into status-bar notifications and keeps running counts of them in
 * default SharedPreferences, which also drive the launcher badge through ShortcutBadger.
 * notifyFromJson and notifyOtherFromJson first record the payload (storeMessage or storeOther),
 * then call showNotification, which reads the counts those stores just updated. Chat messages all
 * share notification id 0 and collapse into one summary, while other payloads each get their own
 * id from a stored counter. The cancel methods reverse the counters so the badge matches what is
 * still shown.
 */
package com.fenvetia.facetts.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.gcm.NotificationType;
import com.fenvetia.facetts.ui.SplashScreenActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {

    /**
     * Tag used for every error logged by the two notify entry points.
     */
    private static String logTag = NotificationHelper.class.getName();

    public static void cancelNotification(int notificationId, Context context) {
        final NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(notificationId);
        ShortcutBadger.removeCount(context);
        //update SharedPreferences counters
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The total counter also includes every message, because incrementMessageCount bumps both
        // counters. For example, 3 messages and 2 others give a total of 5, and cancelling id 0
        // leaves 2.
        if(notificationId==0) {
            //it was the message notification: reset the message count and subtract it from the total
            int currentMessageCount = preferences.getInt("current_nbr_messages", 0);
            preferences.edit().remove("current_nbr_messages").apply();
            preferences.edit().remove("current_messages").apply();
            // The stored total is read after the message set is removed, but the message count was
            // captured before, so the subtraction still uses the right number.
            int currentOtherCount = preferences.getInt("current_nbr_notCURRENT_MESSAGESifs", 0);
            currentOtherCount -=currentMessageCount;
            preferences.edit().putInt("current_nbr_notCURRENT_MESSAGESifs", currentOtherCount).apply();
        }
        else {
            // Any non-zero id counts as one other notification, so exactly one is taken off the
            // total.
            decrementOtherCount(context);
        }
        // Reapplies the badge with the reduced total after removeCount cleared it above.
        ShortcutBadger.applyCount(context, getOtherCount(context));
    }

    public static void cancelAllNotifications(Context context) {
        final NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // All five keys are removed rather than zeroed, so the next nextNotificationId call starts
        // again at 1 and both counters read back as 0.
        mgr.cancelAll();
        ShortcutBadger.removeCount(context);
        //update SharedPreferences counters
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().remove("current_nbr_messages").apply();
        preferences.edit().remove("current_nbr_notCURRENT_MESSAGESifs").apply();
        preferences.edit().remove("current_id_messages").apply();
        preferences.edit().remove("current_messages").apply();
        preferences.edit().remove("current_others").apply();
    }

    private static void showNotification(String topText, String bottomText, int id, Context context, JSONObject json, boolean playSound) {

        // Message notifications reuse id 0, so once more than one message is stored the single
        // payload text is replaced by a count line. For example, 3 stored messages give "3 "
        // followed by the new-messages string.
        if (id ==0){
            int  messagesNumber = NotificationHelper.getMessageCount(context);
            if (messagesNumber >1){
                bottomText = messagesNumber+ " " + context.getResources().getString(R.string.notif_new_messages);
                topText = context.getResources().getString(R.string.notif_mess_title);
            }
        }

        int maxLength = 80;
        // Long bodies are cut to their first 80 characters plus "...", so a 100-character text
        // becomes 83 characters.
        if(bottomText.length() > maxLength) {
            bottomText = bottomText.substring(0, maxLength) + "...";
        }

        ShortcutBadger.applyCount(context, getOtherCount(context));
        Intent resultIntent = new Intent(context, SplashScreenActivity.class);

        // With several messages pending, tapping should open a summary of them all, so the extra
        // carries buildMessageSummary instead of the latest payload.
        if (id ==0 && NotificationHelper.getMessageCount(context) > 1) {
            String newMessageNotif = buildMessageSummary(context).toString();
            Log.i(NotificationHelper.class.getName(), " newMessageNotif = " + newMessageNotif);
            resultIntent.putExtra("notif_notif", newMessageNotif);
        }else{
            Log.i(NotificationHelper.class.getName(), " newMessageNotif = " + json.toString());
            resultIntent.putExtra("notif_notif", json.toString());
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(SplashScreenActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // The request code is the notification id, so each id keeps its own content intent, and
        // FLAG_UPDATE_CURRENT refreshes its extras when the same id is shown again.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent deleteIntent = new Intent(context, com.fenvetia.facetts.common.DeleteNotificationBroadcastReceiver.class);
        // The delete broadcast carries the notification id as its action string, so the receiver
        // can tell which one the user dismissed.
        deleteIntent.setAction(Integer.toString(id));
        long time = System.currentTimeMillis();
        // Taking the low 32 bits of the current time gives each delete PendingIntent a different
        // request code, so a later notification does not update an earlier one's delete intent.
        int idDelete = (int)time;
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, idDelete, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notif_icon_new)
                .setContentTitle(topText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bottomText))
                .setContentText(bottomText)
                .setDeleteIntent(deletePendingIntent)
                .setContentIntent(resultPendingIntent);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Callers pass true only for a payload not seen before, so updates to a stored message or
        // other notification arrive silently.
        if (playSound)
            mBuilder.setSound(notification);
        //green color
        mBuilder.setLights(0xff00ff00, 500, 500);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = mBuilder.build();
        mNotificationManager.notify(id, n);
    }

    /**
     * Shows a short high priority notification with id 0
     * and removes it again after 3 seconds.
     *
     * @param notificationText
     * @param context
     */
    public static void   showSimpleNotification(String notificationGroupName,String notificationTitle, String notificationText, Context context) {
        // With no title, the default message title is used, but it is only set on the builder when
        // there is no group name.
        if(notificationTitle == null) {
            notificationTitle = context.getResources().getString(R.string.notif_mess_title);
        }

        android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notif_icon_new);

        // giving group name only if exists
        if(notificationGroupName == null) {
            mBuilder.setTicker(notificationText);
            mBuilder.setContentText(notificationText);
            if(notificationTitle != null) {
                mBuilder.setContentTitle(notificationTitle);
            }
        } else {
            // When a group name is given, it prefixes the text and no content title is set.
            mBuilder.setTicker(notificationGroupName+": "+notificationText);
            mBuilder.setContentText(notificationGroupName+": "+notificationText);
        }
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // An empty vibration pattern is set only on Lollipop and later.
            mBuilder.setVibrate(new long[0]);//Lollipop
        }
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notif = mBuilder.build();
        mNotificationManager.notify(0, notif);

        // lets create a deletion after 3 seconds delay
        Handler handler = new Handler(Looper.getMainLooper());
        // The runnable gets the manager and is posted on the main looper to run 3000 ms after
        // posting.
        CancelNotificationRunnable runnable = new CancelNotificationRunnable(mNotificationManager);
        handler.postDelayed(
                        runnable,
                        3000
                );
    }

    public static void  notifyFromJson(JSONObject notifICationJson, Context context){
        String bottomText;
        String topText ;
        try {
            // Payloads without "MyMsg" are ignored and produce no notification.
            if (notifICationJson.has("MyMsg")) {
                bottomText = notifICationJson.getString("MyMsg");
                if (notifICationJson.has("title"))
                    topText = notifICationJson.getString("title");
                else
                    topText = context.getResources().getString(R.string.notif_mess_title);

                int id = 0;//messages always use id 0
                //store message
                boolean newMessage = storeMessage(notifICationJson, context);
                showNotification( topText, bottomText, id, context, notifICationJson, newMessage);
            }
        } catch (Exception e) {
            // Any failure, including JSON or resource errors, is logged and swallowed, so a bad
            // payload never reaches the caller.
            Log.e(logTag, ""+e.getMessage(), e);
        }
    }

    /**
     * Two payloads match if they share "MSGID", share "community_bacthIn_CID", or the new
     * payload's "MARKEDID" equals a stored "MSGID". Stored entries that fail to parse are skipped.
     */
    private static boolean containsMatchingMessage(JSONObject newNotif, Set<String> set){
        boolean contains = false;
        for(String elm : set){
            try {
                JSONObject jsonElm = new JSONObject(elm);
                //if match stored MSG_ID with new MSG_ID or my CID with new CID either stored MSGID with the new MSG_ID "MARKEDID"
                if ((jsonElm.has("MSGID") && newNotif.has("MSGID") && jsonElm.getString("MSGID").equals(newNotif.getString("MSGID"))) ||
                        (jsonElm.has("community_bacthIn_CID") && newNotif.has("community_bacthIn_CID") && jsonElm.getString("community_bacthIn_CID").equals(newNotif.getString("community_bacthIn_CID"))) ||
                        (jsonElm.has("MSGID") && newNotif.has("MARKEDID") && jsonElm.getString("MSGID").equals(newNotif.getString("MARKEDID")))){
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contains;
    }

    /**
     * Returns 0 when no message has been stored since the last reset.
     */
    private static int getMessageCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("current_nbr_messages", 0);
    }

    public static void  notifyOtherFromJson(JSONObject notifICationJson, Context context){
        String bottomText;
        String topText ;
        try {
            if (notifICationJson.has("MyMsg")) {
                bottomText = notifICationJson.getString("MyMsg");
                // Other notifications always use the default message title. Only the body comes
                // from the payload.
                topText = context.getResources().getString(R.string.notif_mess_title);
                //store message and get the id of the notification to show
                NotifResult rslt = storeOther(notifICationJson, context);

                // The id comes from storeOther, so a repeat of an earlier payload redraws that
                // earlier notification instead of adding a new one.
                showNotification(topText, bottomText, rslt.notifId, context, notifICationJson, rslt.isNew);
            }
        } catch (Exception e) {
            Log.e(logTag, ""+e.getMessage(), e);
        }
    }


    /**
     * Get next available id for notification displaying another activity than message view
     *
     * @param context
     * @return
     */
    private static int nextNotificationId(Context context) {
        // The default of 0 is incremented before use, so ids handed out here start at 1 and never
        // collide with the message id 0.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int currentId = prefs.getInt("current_id_messages", 0);
        currentId++;
        //store new id
        prefs.edit().putInt("current_id_messages", currentId).apply();
        return currentId;
    }

    /**
     * store the message in Shared Preference
     * in order to aggregate messae as a single new Message notification
     * @param msgJson
     * @param context
     * @return if new mesage or not (people already got a notification for this message
     */
    private static boolean storeMessage(JSONObject msgJson, Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> messages = preferences.getStringSet("current_messages", new HashSet<String>());
        // The set returned by getStringSet must not be modified in place, so a copy is edited and
        // written back.
        messages = (Set<String>)((HashSet<String>)messages).clone();
        if (containsMatchingMessage(msgJson, messages)) {
            for (String elm : messages) {
                try{
                    JSONObject jsonElm = new JSONObject(elm);
                    //if match stored MSG_ID with new MSG_ID or my CID with new CID either stored MSGID with the new MSG_ID "MARKEDID"
                    if ((jsonElm.has("MSGID") && msgJson.has("MSGID") && jsonElm.getString("MSGID").equals(msgJson.getString("MSGID"))) ||
                            (jsonElm.has("community_bacthIn_CID") && msgJson.has("community_bacthIn_CID") && jsonElm.getString("community_bacthIn_CID").equals(msgJson.getString("community_bacthIn_CID"))) ||
                            (jsonElm.has("MSGID") && msgJson.has("MARKEDID") && jsonElm.getString("MSGID").equals(msgJson.getString("MARKEDID")))
                            ){
                        // The matching entry is replaced by a merge in which the new payload's
                        // keys overwrite the stored ones. The loop stops after the first match, so
                        // the set size does not change.
                        messages.remove(elm);

                        Iterator<String> iter = msgJson.keys();
                        while(iter.hasNext()){
                            String keyStr = (String)iter.next();
                            jsonElm.put(keyStr, msgJson.get(keyStr));
                        }
                        messages.add(jsonElm.toString());
                        break;
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
            preferences.edit().putStringSet("current_messages", messages).apply();
            // An update to a known message returns false and leaves the counters alone, which
            // keeps the count from rising on duplicates.
            return false;
        }else {
            messages.add(msgJson.toString());
            // commit writes synchronously here, so the updated set is saved before the counters
            // change and before the notification reads them.
            preferences.edit().putStringSet("current_messages", messages).commit();
            incrementMessageCount(context);
            return true;
        }
    }

    private static int getOtherCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("current_nbr_notCURRENT_MESSAGESifs", 0);
    }

    /**
     * store the other notification in Shared Preference
     * in order to aggregate repeated notifications under one id
     * @param otherJson
     * @param context
     * @return pair notification Id , boolean if new notification
     */
    private static NotifResult  storeOther(JSONObject otherJson, Context context){
        // notifId stays -1 if a matching stored entry has no "notif_id".
        NotifResult rsltNotifId = new NotifResult(-1, false);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> others = preferences.getStringSet("current_others", new HashSet<String>());
        others = (Set<String>)((HashSet<String>)others).clone();
        if (containsMatchingMessage(otherJson, others)) {
            for (String elm : others) {
                try{
                    JSONObject jsonElm = new JSONObject(elm);
                    //if match stored MSG_ID with new MSG_ID or my CID with new CID either stored MSGID with the new MSG_ID "MARKEDID"
                    if ((jsonElm.has("MSGID") && otherJson.has("MSGID") && jsonElm.getString("MSGID").equals(otherJson.getString("MSGID"))) ||
                            (jsonElm.has("community_bacthIn_CID") && otherJson.has("community_bacthIn_CID") && jsonElm.getString("community_bacthIn_CID").equals(otherJson.getString("community_bacthIn_CID"))) ||
                            (jsonElm.has("MSGID") && otherJson.has("MARKEDID") && jsonElm.getString("MSGID").equals(otherJson.getString("MARKEDID")))
                            ){
                        // The existing notification id is reused so the repeated payload replaces
                        // the notification already on screen.
                        if (jsonElm.has("notif_id")){
                            int notifID = jsonElm.getInt("notif_id");
                            rsltNotifId.notifId = notifID;
                        }
                        others.remove(elm);

                        // The merged entry keeps its stored "notif_id" unless the new payload
                        // carries one too.
                        Iterator<String> iter = otherJson.keys();
                        while(iter.hasNext()){
                            String keyStr = (String)iter.next();
                            jsonElm.put(keyStr, otherJson.get(keyStr));
                        }

                        others.add(jsonElm.toString());
                        break;
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
            preferences.edit().putStringSet("current_others", others).apply();
            rsltNotifId.isNew = false;
        }else {

            int notificationId = nextNotificationId(context);
            rsltNotifId.notifId = notificationId;
            rsltNotifId.isNew = true;

            try {
                // The id is written into the caller's JSON object as well, so it is both stored
                // and included in the intent extra that showNotification builds from this same
                // object.
                otherJson.put("notif_id", notificationId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            others.add(otherJson.toString());
            preferences.edit().putStringSet("current_others", others).commit();
            // Each new other notification adds one to the total that the badge shows.
            incrementOtherCount(context);
        }

        return rsltNotifId;
    }

    private static void incrementMessageCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int currentCount = preferences.getInt("current_nbr_messages" , 0);
        currentCount++;
        preferences.edit().putInt("current_nbr_messages", currentCount).apply();
        // Every new message also raises the total, which is why cancelling id 0 subtracts the
        // whole message count from it.
        incrementOtherCount(context);
    }

    private static void incrementOtherCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int currentCount = preferences.getInt("current_nbr_notCURRENT_MESSAGESifs", 0);
        currentCount++;
        preferences.edit().putInt("current_nbr_notCURRENT_MESSAGESifs", currentCount).apply();
    }

    private static void decrementOtherCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int currentCount = preferences.getInt("current_nbr_notCURRENT_MESSAGESifs", 0);
        // There is no lower bound here, so it relies on callers to match each decrement with an
        // earlier increment.
        currentCount--;
        preferences.edit().putInt("current_nbr_notCURRENT_MESSAGESifs", currentCount).apply();
    }

    private static JSONObject buildMessageSummary(Context context){
        JSONObject summary = null;
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            Set<String> messages = preferences.getStringSet("current_messages", new HashSet<String>());
            // The stored set is copied before it is read, as in the store methods.
            messages = (Set<String>) ((HashSet<String>) messages).clone();
            summary = new JSONObject();
            summary.put("notifType", NotificationType.Message.toString());
            List<String> fids = new ArrayList<>();
            List<String> gids = new ArrayList<>();
            List<String> cids = new ArrayList<>();//community IDs
            List<String> dest_gids = new ArrayList<>();//destination group ids

            for (String elm : messages) {
                JSONObject jsonElm = new JSONObject(elm);
                // Each list collects distinct values only, so repeated senders or targets count
                // once.
                if (jsonElm.has("fid")&&!fids.contains(jsonElm.getString("fid"))){
                    fids.add(jsonElm.getString("fid"));
                }
                if (jsonElm.has("dest_gid")&&!dest_gids.contains(jsonElm.getString("dest_gid"))){
                    dest_gids.add(jsonElm.getString("dest_gid"));
                }
                if (jsonElm.has("gid")&&!gids.contains(jsonElm.getString("gid"))){
                    gids.add(jsonElm.getString("gid"));
                }
                if (jsonElm.has("cid")&&!cids.contains(jsonElm.getString("cid"))){
                    cids.add(jsonElm.getString("cid"));
                }
            }

            // Sender and target are added only when unambiguous. For example, two messages from
            // one fid in one gid give fid plus gid, while two different fids give only notifType.
            if(fids.size() == 1) {
                summary.put("fid", fids.get(0));
                // A single target is added only if exactly one of dest_gid, gid or cid occurs
                // across all messages, and the checks take them in that order.
                int count = dest_gids.size() + gids.size() + cids.size();
                if (count==1) {
                    if (dest_gids.size() == 1) {
                        summary.put("dest_gid", dest_gids.get(0));
                    } else if (gids.size() == 1) {
                        summary.put("gid", gids.get(0));
                    } else if (cids.size() == 1) {
                        summary.put("cid", cids.get(0));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // After a parse error the summary is returned empty, without even the notifType.
            summary = new JSONObject();
        }
        return summary;
    }

}
