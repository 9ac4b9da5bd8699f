/*
 * Refreshes the live's chat room using a freshly obtained Realm; RefreshCallback posts it to the
 * UI thread after a task completes.
 */
package com.fenvetia.facetts.ui.live;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;

import io.realm.Realm;

class RealmRefreshRunnable implements Runnable {
final RefreshCallback callback;
RealmRefreshRunnable(RefreshCallback refreshCallback){
    this.callback = refreshCallback;

}
           @Override
           public void run() {
      try {
          Realm r = FlowController.getInstance().getRealm();
          try {
              // The refresh is keyed by the fragment's groupId and friendId, read at run time
              // rather than when the runnable was created.
              FlowController.getInstance().getDataAccess().refreshChatRoom(r, callback.fragment.groupId, callback.fragment.friendId);
          } finally {
              // Because the close sits in finally, this Realm is closed even when the refresh
              // throws.
              r.close();
          }
      } catch (Throwable ex) {
          // Errors are logged and dropped; the "" + prefix turns a null exception message into the
          // text "null".
          Log.e(getClass().getName(), "" + ex.getMessage(), ex);

      }
        }
    }
