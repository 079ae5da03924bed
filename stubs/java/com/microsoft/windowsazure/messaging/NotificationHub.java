/*
 * Stand-in for the notification hub client, which no registry serves. The hub keeps this device's
 * one registration, here in the app's own storage under the hub's path.
 */
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;

public class NotificationHub {
    private final SharedPreferences registrations;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        registrations = context.getSharedPreferences("NotificationHub." + notificationHubPath, Context.MODE_PRIVATE);
    }

    public void unregister() throws Exception {
        registrations.edit().clear().commit();
    }

    /**
     * Replaces the registration with one for this handle and these tags.
     */
    public Registration register(String pnsHandle, String... tags) throws Exception {
        registrations.edit().clear()
                .putString("pnsHandle", pnsHandle)
                .putStringSet("tags", new HashSet<String>(Arrays.asList(tags)))
                .commit();
        return new Registration("gcm");
    }
}
