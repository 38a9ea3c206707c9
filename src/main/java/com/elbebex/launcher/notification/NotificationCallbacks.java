/*
 * Pairs the notification's display, which shows or cancels a NotificationState, with a refresher
 * that shows the last state again.
 */
package com.elbebex.launcher.notification;

import com.elbebex.launcher.notification.model.NotificationState;

public interface NotificationCallbacks {

    interface NotificationDisplay {
        void show(NotificationState state);

        void cancel();
    }

    /** Shows again the state last shown. */
    interface Refresher {
        void refresh();
    }
}
