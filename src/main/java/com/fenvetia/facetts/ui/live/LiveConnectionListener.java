/*
 * Connection listener for the live screen that acts only when the connection opens.
 */
package com.fenvetia.facetts.ui.live;

import android.util.Log;

import com.fenvetia.facetts.controller.ConnectionListener;
import com.fenvetia.facetts.controller.tasks.CommunityCheckInTask;

    /**
     * Lance le check-in de la communauté à l'ouverture de la connexion
     */

class LiveConnectionListener implements ConnectionListener {
final LiveMessageFragment fragment;
 LiveConnectionListener(LiveMessageFragment fragment){
   this.fragment = fragment;
}
@Override
public void onOpenConnection() {
    Log.i("LiveMessageFragment", "CommunityCheckInTask");
    // The task runs on the fragment's singleExecutor, with friendId, groupId and lastTimestamp as
    // positional parameters; CheckInNoDirectCallback only logs its outcome.
    new CommunityCheckInTask(new CheckInNoDirectCallback(this)).executeOnExecutor(fragment.singleExecutor, fragment.friendId, fragment.groupId, fragment.lastTimestamp);
    Log.i("LiveMessageFragment", "CommunityCheckInTask after");

}

/**
 * Nothing is done when the connection cannot be made.
 */
@Override
public void onUnableToConnect() {

}

    }
