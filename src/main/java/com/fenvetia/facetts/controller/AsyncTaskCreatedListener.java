/*
 * When notified, reads every async task id from the shared data access and appends to the owner's
 * queue each id that is neither already queued nor recorded in the owner's failures. It then
 * starts processing only if something new was added and the owner is not already treating. It
 * reads and changes the owner's queue, failures and isTreating state directly. Skipping the
 * failures keeps a task that has already failed from being re-queued each time this fires.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

class AsyncTaskCreatedListener implements DoneListener {
    final AsyncTaskQueue owner;

    AsyncTaskCreatedListener(AsyncTaskQueue owner) {
        this.owner = owner;
    }

    @Override
    public void onDone() {
        boolean hasNewTask = false;
        for (String asyncTask : FlowController.getInstance().getDataAccess().getAsyncTaskIds()) {
            if (owner.failures.contains(asyncTask)) {
                Log.d(AsyncTaskQueue.TAG, "skipping stuff that is being readded for no reason - FUCK IT " + asyncTask);
            } else {
                if (!owner.queue.contains(asyncTask)) {
                    Log.d(AsyncTaskQueue.TAG, "AsyncTaskFactory listener add to queue: " + asyncTask);
                    owner.queue.add(asyncTask);
                    hasNewTask = true;
                }
            }
        }
        Log.i(AsyncTaskQueue.TAG, "onAsyncTaskIsCreated hasNewTask = " + hasNewTask);
        // Checking isTreating keeps a second processQueue pass from starting while one is running.
        // When no new ids were added, nothing is started, even if the queue still holds entries.
        if (hasNewTask && !owner.isTreating) {
            Log.i(AsyncTaskQueue.TAG, "onAsyncTaskIsCreated launch treat");
            owner.processQueue();
        }
    }
}
