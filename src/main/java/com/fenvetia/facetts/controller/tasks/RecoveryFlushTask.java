/*
 * Flushes pending recovery data through FlowController.flushRecovery, but only when the local
 * store holds no queued GroupChatListTask or FriendingListTask entries. If such tasks are still
 * waiting, it reports onError("retry", null) instead, so the caller can try again later. The
 * flush's result and errors go to the caller's callback, and errors are logged first.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class RecoveryFlushTask  extends AsyncTask<String, Void, Void> {


    Callback callback;

    public RecoveryFlushTask(Callback callback){
        super();
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // Class names identify the task types to look for among the stored tasks.
            List<String> queue = new ArrayList<>();
            queue.add(GroupChatListTask.class.getName());
            queue.add(FriendingListTask.class.getName());
            RealmDataController realmDataController = FlowController.getInstance().getDataAccess();
            if(!realmDataController.hasAsyncTasksOfTypes(queue)) {
                FlowController.getInstance().flushRecovery(new Callback() {
                    @Override
                    public void onDone(String result) {
                        callback.onDone(result);
                    }

                    @Override
                    public void onError(String message, Throwable t) {
                        Log.e(getClass().getName(), "" + message);
                        callback.onError(message,t);
                    }
                });
            }else{
                //db has tasks awaiting execution - ask for a retry
                callback.onError("retry",null);
            }
        }catch (Throwable e){
            // An exception, for example from the store lookup, is reported with its own message
            // rather than "retry".
            callback.onError(e.getMessage(),e);
        }
        return null;
    }




}
