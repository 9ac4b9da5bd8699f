package com.fenvetia.facetts.controller.handlers;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.LoginRecoveryTokenUpdateTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the tokenupdate sent by the network
 */
public class TokenUpdateHandler {
    private static final String TAG = TokenUpdateHandler.class.getSimpleName();
    public void handle(IncomingMessage incomingMessage) throws JSONException {
        JSONObject payload= incomingMessage.payload;
        String oldToken= payload.getString("recoToken");
        String newToken= payload.getString("token");
        String tokenuser = FlowController.getInstance().getUserToken();
        Log.i(TAG, "treat token update");
        if (oldToken.equals(tokenuser)) {
            FlowController.getInstance().getDataAccess().updateRecoveryToken(newToken);
            List<String> infos = new ArrayList<>();
            infos.add(oldToken);
            FlowController.getInstance().startAsyncTask(LoginRecoveryTokenUpdateTask.class, infos);
        }
    }
}
