/*
 * Holds a NotificationManager and, when run, cancels one fixed notification through it.
 */
package com.fenvetia.facetts.common;

import android.app.NotificationManager;

final class CancelNotificationRunnable implements Runnable {
    final NotificationManager manager;

    CancelNotificationRunnable(NotificationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Cancels only id 0 with no tag; other notifications stay.
        manager.cancel(0);
    }
}
