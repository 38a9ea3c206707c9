/*
 * Builds the notification from the given state and posts it under the fixed id that
 * CancelNotificationTask cancels, with the manager locked. Any error, including one during the
 * build, is reported as an analytics event that carries the viewType current at that moment.
 */
package com.elbebex.launcher.notification.view;

import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.launcher.notification.model.NotificationState;

final class ShowNotificationTask implements Runnable {
    final NotificationView view;
    final NotificationState info;

    ShowNotificationTask(final NotificationView view, final NotificationState info) {
        this.view = view;
        this.info = info;
    }

    @Override
    public final void run() {
        try {
            synchronized (this.view.notificationManager) {
                this.view.notificationManager.notify(2130839065, this.view.buildNotification(this.info));
            }
        } catch (Throwable t) {
            AnalyticsAgent.getInstance().onEvent("show_view0", "viewtype=" + this.view.viewType);
        }
    }
}
