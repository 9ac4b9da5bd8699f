/*
 * Runnable that, when run, enqueues the stored task id and parameters on the controller's data
 * access with the flag set to true.
 */
package com.fenvetia.facetts.controller;

import java.util.List;

class ExecuteTaskRunnable implements Runnable {
    final FlowController controller;
    final String taskId;
    final List params;

    ExecuteTaskRunnable(FlowController controller, String taskId, List params) {
        this.controller = controller;
        this.taskId = taskId;
        this.params = params;
    }

    @Override
    public void run() {
        controller.dataAccess.enqueueAsyncTask(taskId, params, true);
    }
}
