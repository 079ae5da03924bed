/*
 * Receives push registration id broadcasts and records a new id. An id equal, ignoring case, to
 * the one already in preferences is only logged. A different one is stored through
 * PushNotificationRegistrationService, and that service is started unless a running service of its
 * class is found.
 */
package com.tortemex.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.microsoft.windowsazure.messaging.NotificationHub;
import com.tortemex.application.IcdAppApplication;
import com.tortemex.helpers.LogHelper;

public class PushNotificationIdReceiver extends BroadcastReceiver {

    public static final String PROPERTY_REG_ID = "registration_id";

    private final static String PROPERTY_APP_VERSION = "appVersion";

    protected NotificationHub hub;

    static Boolean registerd = false;

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        String registrationId = intent.getExtras().getString(PROPERTY_REG_ID);

        // Missing and empty ids are both rejected here, so neither is stored or starts the
        // service.
        if (registrationId == null || registrationId.equalsIgnoreCase("")) {
            LogHelper.Error(getClass(), "onReceive", "Invalid intent without registration Id");
            return;
        }

        String currentRegistrationId = PushNotificationRegistrationService.getRegistrationIdFromPreferences();

        if (currentRegistrationId != null && currentRegistrationId.equalsIgnoreCase(registrationId)) {
            LogHelper.Info(getClass(), "onReceive", "Already known id");
        } else {
            // Storing first means the new id is already saved when the service is started.
            PushNotificationRegistrationService.storeRegistrationId(registrationId);
            startServiceIfNeeded();
        }
    }

    private synchronized void startServiceIfNeeded() {
        if (!serviceIsRunning()) {
            startService();
        }
    }

    private synchronized void startService() {
        Intent intentService = new Intent(IcdAppApplication.getAppContext(), PushNotificationRegistrationService.class);
        IcdAppApplication.getAppContext().startService(intentService);
    }

    private synchronized boolean serviceIsRunning() {
        ActivityManager manager = (ActivityManager) IcdAppApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE puts no cap on the number of running services returned; class names
        // are compared ignoring case.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PushNotificationRegistrationService.class.getName().equalsIgnoreCase(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }
}
