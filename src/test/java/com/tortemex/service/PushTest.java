/*
 * Checks push registration, push notifications and analytics tracking as on a device with Google
 * Play services, which the shadow class provides. Services the app starts are taken from the
 * shadow application and run by hand through onHandleIntent, on the test thread. Hub registrations
 * are read back from the NotificationHub.icdhub preferences, which hold the push handle and tags.
 * Analytics is put in dry-run mode before each test, so tracking calls send nothing.
 */
package com.tortemex.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.tortemex.ServerTest;
import com.tortemex.activities.MainActivity;
import com.tortemex.activities.NewsDetailActivity;
import com.tortemex.application.IcdAppApplication;
import com.tortemex.classes.MyLanguage;
import com.tortemex.helpers.LanguageHelper;
import com.tortemex.helpers.PreferencesHelper;
import com.tortemex.stubs.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a device with Google Play services.
 */
@Config(shadows = ShadowGooglePlayServicesUtil.class)
public class PushTest extends ServerTest {
    private Application app;

    @Before
    public void noHitsLeaveTheMachine() {
        app = RuntimeEnvironment.getApplication();
        GoogleAnalytics.getInstance(app).setDryRun(true);
    }

    /** Runs the registration service the app started, as Android would. */
    private void runStartedRegistration() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushNotificationRegistrationService.class.getName(), started.getComponent().getClassName());
        // Checks that the next started service is the registration service, then runs its work on
        // this thread.
        Robolectric.buildService(PushNotificationRegistrationService.class, started).create().get().onHandleIntent(started);
    }

    private SharedPreferences hub() {
        return app.getSharedPreferences("NotificationHub.icdhub", Context.MODE_PRIVATE);
    }

    private static MyLanguage language(String code, String trackerCode) {
        MyLanguage language = new MyLanguage();
        language.Code = code;
        language.TrackerCode = trackerCode;
        return language;
    }

    private String trackerId() throws Exception {
        Field tracker = IcdAppApplication.class.getDeclaredField("tracker");
        tracker.setAccessible(true);
        // The tracker id is read from the application's private tracker field as its &tid
        // parameter.
        return ((Tracker) tracker.get(app)).get("&tid");
    }

    @Test
    public void appStartAndLanguageChangeRegisterAtTheHubWithTheLanguage() throws Exception {
        runStartedRegistration();
        String gcmId = hub().getString("pnsHandle", null);
        // The registration id starts with the package name, and the only hub tag is the current
        // language.
        assertTrue(gcmId.startsWith("com.tortemex:"));
        assertEquals(Collections.singleton("en"), hub().getStringSet("tags", null));
        assertEquals(gcmId, PushNotificationRegistrationService.getRegistrationIdFromPreferences());

        LanguageHelper.setLanguageCode(language("nl", "UA-00000000-3"));
        runStartedRegistration();
        // The language change starts registration again; the handle stays the same and only the
        // tag becomes nl.
        assertEquals(gcmId, hub().getString("pnsHandle", null));
        assertEquals(Collections.singleton("nl"), hub().getStringSet("tags", null));
    }

    @Test
    public void aNewRegistrationIdIsStoredAndRegisteredAgain() throws Exception {
        runStartedRegistration();
        // A REGISTRATION broadcast carrying a new id must store it and start registration again.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory("com.tortemex").putExtra("registration_id", "new-id"));
        AndroidHost.settle();
        assertEquals("new-id", PushNotificationRegistrationService.getRegistrationIdFromPreferences());
        runStartedRegistration();
    }

    @Test
    public void aPushMessageWithANewsIdPostsANewsNotificationOnlyWhenEnabled() throws Exception {
        runStartedRegistration();
        // A RECEIVE broadcast carrying news id 1 should start NotificationCreationService, which
        // is then run by hand.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.tortemex").putExtra("id", "1");
        app.sendBroadcast(push);
        AndroidHost.settle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationCreationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotificationCreationService.class, started).create().get().onHandleIntent(started);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("ICD news", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Driving after an ICD implant", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // The second text line is the shortened preview of the news text.
        assertEquals("Most people may drive again a few weeks after the implant.Ask your cardiologist when....", lines[1].toString());
        // The tap opens two intents in order: MainActivity on the news tab, then the detail screen
        // for news 1.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.NewsTabIndex, opens[0].getIntExtra(MainActivity.EXTRA_KEY_TAB_INDEX, -1));
        assertEquals(NewsDetailActivity.class.getName(), opens[1].getComponent().getClassName());
        assertEquals(1, opens[1].getIntExtra(NewsDetailActivity.Id, -1));

        // With notifications turned off, the same push must start no service.
        PreferencesHelper.setPreference(MainActivity.NotificationsPreferenceKey, false);
        app.sendBroadcast(push);
        AndroidHost.settle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void trackingUsesTheLanguagesTrackerCodeElseTheGlobalTracker() throws Exception {
        AndroidHost.settle();
        // The expected tracker id after settling, then nl's own tracker code after switching
        // language.
        assertEquals("UA-00000000-2", trackerId());
        LanguageHelper.setLanguageCode(language("nl", "UA-00000000-3"));
        assertEquals("UA-00000000-3", trackerId());
        // A language without a tracker code falls back to the global tracker.
        LanguageHelper.setLanguageCode(language("en", null));
        assertEquals("UA-00000000-1", trackerId());
    }

    @Test
    public void aRegistrationIdStoredUnderAnotherAppVersionIsNotUsed() {
        PushNotificationRegistrationService.storeRegistrationId("old-id");
        assertEquals("old-id", PushNotificationRegistrationService.getRegistrationIdFromPreferences());
        // Writing app version 0 makes the stored id belong to another version, so it is no longer
        // returned.
        app.getSharedPreferences(PushNotificationRegistrationService.class.getSimpleName(), Context.MODE_PRIVATE).edit().putInt("appVersion", 0).commit();
        assertNull(PushNotificationRegistrationService.getRegistrationIdFromPreferences());
    }

    @Test
    public void theNewsPreviewIsCutAndLosesItsMarkupEvenACutTag() {
        // News 5 is run without a push; its preview must lose all markup, even a tag cut by the
        // shortening, and end with the Read suffix.
        Intent intent = new Intent(app, NotificationCreationService.class).putExtra(NotificationCreationService.NEWS_ID, 5);
        Robolectric.buildService(NotificationCreationService.class, intent).create().get().onHandleIntent(intent);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        String preview = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[1].toString();
        assertTrue(preview.startsWith("Meet others who live with an ICD."));
        assertTrue(preview.endsWith("coffee is ready. Read ..."));
    }
}
