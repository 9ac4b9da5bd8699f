/*
 * Drives an AsyncTaskQueue from a task's completion. Each outcome removes the task id from the
 * queue and calls processQueue to start further work. Success also notifies the controller of a
 * change, along with the queue's failure count. A force-stopped queue is left untouched, except on
 * retry, where the id goes back into the queue and processing continues.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.ui.FacettsApplication;

class QueueTaskCallback extends Callback {

    final AsyncTaskQueue queue;

    final String taskId;

    final FlowController controller;

    QueueTaskCallback(AsyncTaskQueue queue, String taskId, FlowController controller) {
        super();
        this.queue = queue;
        this.taskId = taskId;
        this.controller = controller;
    }

    @Override
    public void onDone(String result) {
        Log.i(AsyncTaskQueue.TAG, "AsyncTaskFactory onDone: " + taskId);
        // The change is notified before the stop check, so it fires even when the queue was
        // force-stopped.
        controller.notifyFacettChange(taskId, true, queue.failures);
        // forceStopped is read at completion time, so a stop requested while the task ran blocks
        // both removal and further processing.
        if (!queue.forceStopped) {
            queue.queue.remove(taskId);
            Log.i(AsyncTaskQueue.TAG, "AsyncTaskFactory listener removed from queue: " + taskId);
            queue.processQueue();
        }
    }

    @Override
    public void onError(String response, Throwable error) {
        // Only the exact string retry triggers a requeue; any other text, including null, takes
        // the failure path.
        if (response != null && "retry".equals(response)) {
            controller.scheduleRefresh(taskId);
            // Removing before re-adding puts the id back as a single entry, at the end if the
            // collection keeps insertion order.
            queue.queue.remove(taskId);
            queue.queue.add(taskId);
            Log.i(AsyncTaskQueue.TAG, "AsyncTaskFactory retry from inside " + taskId);
            // Retry ignores forceStopped, so processing resumes even on a stopped queue.
            queue.processQueue();
        } else {
            Log.i(AsyncTaskQueue.TAG, "AsyncTaskFactory onError: " + taskId);
            // Non-retry errors are reported to the application-wide callbacks whether or not the
            // queue is stopped.
            FacettsApplication.callbacks.onError(response, error);
            if (!queue.forceStopped) {
                // A refresh is scheduled for the failed task, as on retry, but only while the
                // queue is still running.
                controller.scheduleRefresh(taskId);
                queue.queue.remove(taskId);
                Log.i(AsyncTaskQueue.TAG, "AsyncTaskFactory listener removed from queue: " + taskId);
                queue.processQueue();
            }
        }
    }
}
