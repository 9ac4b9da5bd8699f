/*
 * Reads boolean feature flags and a "giphy" string from the JSON configuration kept in default
 * shared preferences, reparsing it on every call.
 */
package com.fenvetia.facetts.common;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fenvetia.facetts.controller.FlowController;

import org.json.JSONException;
import org.json.JSONObject;

// reads the client configuration the server pushes (clientConfigNotif, stored whole by InitConfigHandler)
public class ChatHelper {
    private final Context context;

    public ChatHelper(Context context) {
        // Keeps the application context so that a passed activity is not held.
        this.context = context.getApplicationContext();
    }

    /**
     * Missing preferences give "{}" and unparseable text gives an empty object, so every flag
     * below then reads as true and "giphy" reads as empty.
     */
    private JSONObject getConfig() {
        try {
            return new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getString(FlowController.VERSION_KEY, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getGiphyConfig() {
        return getConfig().optString("giphy", "");
    }

    public boolean isRecoveryAvailable() {
        return getConfig().optBoolean("recovery", true);
    }

    public boolean isGifAllowed() {
        return getConfig().optBoolean("gif", true);
    }

    public boolean isGifEnabled() {
        return isGifAllowed();
    }

    public boolean isShifumiAllowed() {
        return getConfig().optBoolean("shifumi", true);
    }
}
