/*
 * Handles incoming push messages from the notifications library. When the notifications preference
 * is on, it reads the news id from the message and starts NotificationCreationService with that
 * id, subject to a check over running services.
 */
package com.tortemex.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.microsoft.windowsazure.notifications.NotificationsHandler;
import com.tortemex.activities.MainActivity;
import com.tortemex.application.IcdAppApplication;
import com.tortemex.helpers.LogHelper;
import com.tortemex.helpers.PreferencesHelper;

public class PushNotificationReceiver extends NotificationsHandler {
    @Override
    public void onReceive(Context context, Bundle bundle) {
        // Defaults to true, so notifications stay on until a false value has been stored.
        boolean notificationsEnabled = PreferencesHelper.getPreference(MainActivity.NotificationsPreferenceKey, true);

        if (notificationsEnabled) {
            String message = bundle.getString("id");
            // Integer.parseInt throws NumberFormatException when "id" is missing or not a decimal
            // integer, for example "12a", so such a message ends onReceive with that exception.
            int id = Integer.parseInt(message);

            LogHelper.Info(getClass(), "onReceive", "Show notification");
            startServiceIfNeeded(id);
        }
    }

    private synchronized void startServiceIfNeeded(int id) {
        if (!serviceIsRunning()) {
            startService(id);
        }
    }

    private synchronized void startService(int id) {
        Intent intentService = new Intent(IcdAppApplication.getAppContext(), NotificationCreationService.class);
        // The id travels under NEWS_ID, the key NotificationCreationService reads, where -1 means
        // absent.
        intentService.putExtra(NotificationCreationService.NEWS_ID, id);
        IcdAppApplication.getAppContext().startService(intentService);
    }

    private synchronized boolean serviceIsRunning() {
        ActivityManager manager = (ActivityManager) IcdAppApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (getClass().getName().equalsIgnoreCase(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }
}
