/*
 * Runs on the view's handler and removes the notification posted under the fixed id, holding the
 * manager's lock and ignoring any thrown error.
 */
package com.elbebex.launcher.notification.view;

final class CancelNotificationTask implements Runnable {
    final NotificationView view;

    CancelNotificationTask(final NotificationView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        synchronized (this.view.notificationManager) {
            try {
                this.view.notificationManager.cancel(2130839065);
            } catch (Throwable t) {}
        }
    }
}
