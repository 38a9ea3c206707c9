package com.elbebex.launcher.notification;

import com.elbebex.launcher.notification.a.NotificationState;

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
