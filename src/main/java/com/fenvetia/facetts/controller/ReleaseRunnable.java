/*
 * Runnable that, when run, asks the controller's data access to increment the execution count of
 * one async task.
 */
package com.fenvetia.facetts.controller;

class ReleaseRunnable implements Runnable {
    final FlowController controller;
    final String taskId;

    ReleaseRunnable(FlowController controller, String taskId) {
        this.controller = controller;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        controller.dataAccess.incrementAsyncExecution(taskId);
    }
}
