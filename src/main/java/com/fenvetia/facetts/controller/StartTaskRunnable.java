/*
 * Runnable that records a new async task in data access, keyed by the task class's fully qualified
 * name, together with its argument list.
 */
package com.fenvetia.facetts.controller;

import java.util.List;

class StartTaskRunnable implements Runnable {
    final FlowController controller;
    final Class taskClass;
    final List args;

    StartTaskRunnable(FlowController controller, Class taskClass, List args) {
        this.controller = controller;
        this.taskClass = taskClass;
        this.args = args;
    }

    @Override
    public void run() {
        controller.dataAccess.addAsyncTask(taskClass.getName(), args);
    }
}
