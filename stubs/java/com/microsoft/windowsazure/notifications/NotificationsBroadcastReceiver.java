/*
 * Stand-in for the notification hub client's receiver, which no registry serves. The manifest
 * gives it the GCM receive broadcast; each message goes to the handler set by NotificationsManager.
 */
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String handlerName = context.getSharedPreferences(NotificationsManager.PREFERENCES, Context.MODE_PRIVATE)
                .getString(NotificationsManager.HANDLER, null);
        if (handlerName == null) {
            return;
        }
        try {
            NotificationsHandler handler = (NotificationsHandler) Class.forName(handlerName).newInstance();
            handler.onReceive(context, intent.getExtras());
        } catch (ReflectiveOperationException e) {
            Log.e("NotificationsBroadcastReceiver", "Unable to create handler " + handlerName, e);
        }
    }
}
