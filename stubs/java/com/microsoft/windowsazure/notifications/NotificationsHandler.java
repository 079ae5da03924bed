/*
 * Stand-in for the notification hub client's push message handler, which no registry serves.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public abstract class NotificationsHandler {
    public void onReceive(Context context, Bundle bundle) {
    }
}
