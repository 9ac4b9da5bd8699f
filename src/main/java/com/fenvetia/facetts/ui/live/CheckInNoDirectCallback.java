/*
 * Callback for the CommunityCheckInTask that LiveConnectionListener starts when the connection
 * opens. Each outcome is logged under the fragment's tag and then passed unchanged to the base
 * Callback.
 */
package com.fenvetia.facetts.ui.live;

import android.util.Log;

import com.fenvetia.facetts.controller.callback.Callback;

class CheckInNoDirectCallback extends Callback {
final LiveConnectionListener listener;
CheckInNoDirectCallback(LiveConnectionListener connectionListener) {
     this.listener = connectionListener;
 }
@Override
public void onDone(String result) {
    Log.i("LiveMessageFragment", "checkIN no Direct OK");
    super.onDone(result);

}
@Override
public void onError(String result,Throwable e) {
    // The result text is appended to the log line so that a failed check-in can be read from
    // logcat.
    Log.i("LiveMessageFragment", "checkIN no Direct KO" + result);
    super.onError(result, e);
}

    }
