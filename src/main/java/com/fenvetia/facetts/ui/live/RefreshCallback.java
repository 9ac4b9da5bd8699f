/*
 * On success, schedules a chat-room refresh on the UI thread if the fragment is still attached;
 * errors go to the base Callback.
 */
package com.fenvetia.facetts.ui.live;

import com.fenvetia.facetts.controller.callback.Callback;

class RefreshCallback extends Callback {
    final LiveMessageFragment fragment;
 RefreshCallback(LiveMessageFragment fragment) {
     this.fragment = fragment;
}
@Override
public void onDone(String result) {
    // onDone does not call super.onDone. The activity check avoids posting the refresh once the
    // fragment has been detached.
    if(fragment.getActivity()!=null){
        fragment.getActivity().runOnUiThread(new RealmRefreshRunnable(RefreshCallback.this));
    }
}

@Override
public void onError(String result,Throwable e) {
    super.onError(result, e);
}

    }
