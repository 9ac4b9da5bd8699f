/*
 * Runnable that deletes an async task from storage and logs its type name and success flag. When a
 * set was given, it also removes the id from that in-memory set.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import java.util.HashSet;

class RemoveAsyncTaskRunnable implements Runnable {
    final FlowController controller;
    final String taskId;
    final boolean success;
    final HashSet taskIds;

    RemoveAsyncTaskRunnable(FlowController controller, String taskId, boolean success, HashSet taskIds) {
        this.controller = controller;
        this.taskId = taskId;
        this.success = success;
        this.taskIds = taskIds;
    }

    @Override
    public void run() {
        String typeName = controller.dataAccess.removeAsyncTask(taskId);
        Log.i("mamama", "removeAsyncTask - " + taskId + " of type " + typeName + " was success ? " + success);
        // A null set simply skips this step.
        if (this.taskIds != null) {
            taskIds.remove(taskId);
        }
    }
}
