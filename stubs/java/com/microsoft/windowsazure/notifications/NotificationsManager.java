/*
 * Stand-in for the notification hub client's NotificationsManager, which no registry serves. It
 * remembers which handler gets the push messages that NotificationsBroadcastReceiver receives.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;

public class NotificationsManager {
    static final String PREFERENCES = "NotificationsManager";
    static final String HANDLER = "handler";

    public static void handleNotifications(Context context, String senderId, Class<? extends NotificationsHandler> handlerClass) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(HANDLER, handlerClass.getName())
                .commit();
    }
}
