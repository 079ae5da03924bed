/*
 * Stand-in for Google Cloud Messaging (play-services-gcm), which no registry serves. Only the
 * members the app calls: it hands out a registration id for this app, kept per sender.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * The same app and senders get the same id again; a new install gets a new one.
     */
    public String register(String... senderIds) throws IOException {
        SharedPreferences ids = context.getSharedPreferences("GoogleCloudMessaging", Context.MODE_PRIVATE);
        String senders = Arrays.toString(senderIds);
        String id = ids.getString(senders, null);
        if (id == null) {
            id = context.getPackageName() + ":" + UUID.randomUUID();
            ids.edit().putString(senders, id).commit();
        }
        return id;
    }
}
