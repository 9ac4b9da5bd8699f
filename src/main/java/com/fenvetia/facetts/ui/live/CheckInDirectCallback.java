/*
 * Logs the outcome of a direct check-in, hands it to the base Callback, and on success turns off
 * bottom stacking on the fragment's message list.
 */
package com.fenvetia.facetts.ui.live;

import android.util.Log;

import com.fenvetia.facetts.controller.callback.Callback;

class CheckInDirectCallback extends Callback {
final LiveMessageFragment fragment;
CheckInDirectCallback(LiveMessageFragment fragment){
    this.fragment = fragment;
}
@Override
public void onDone(String result) {
    Log.i("LiveMessageFragment", "checkINDirect OK");
    super.onDone(result);
    // This runs after the base handling, so the list change follows whatever super.onDone does
    // with the result.
    fragment.listView.setStackOnBottom(false);
}
@Override
public void onError(String result,Throwable e) {
    Log.i("LiveMessageFragment", "checkINDirect KO" + result);
    super.onError(result,e);
}

    }
