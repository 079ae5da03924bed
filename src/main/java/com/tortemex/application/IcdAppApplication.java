/*
 * An Application subclass that does app-wide setup. It stores the application context in a static
 * field, loads language data before startup continues, builds an analytics tracker, starts the
 * push-registration service and listens for preference changes. After startup, a language change
 * rebuilds the tracker and re-registers for push. A user-type change registers the type in the
 * background, and an appointment change reschedules the appointment notification.
 */
package com.tortemex.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tortemex.R;
import com.tortemex.contentStrategy.UserTypesContentStrategy;
import com.tortemex.controls.AppointmentTimePickerDialog;
import com.tortemex.helpers.LanguageHelper;
import com.tortemex.helpers.LogHelper;
import com.tortemex.helpers.PreferencesHelper;
import com.tortemex.helpers.ToastHelper;
import com.tortemex.service.AppointmentSceduler;
import com.tortemex.service.PushNotificationRegistrationService;

public class IcdAppApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Replaced each time updateTrackerLanguage runs. It stays null if Play Services is not
     * installed.
     */
    private Tracker tracker;

    /**
     * Set in onCreate; getAppContext returns null before then.
     */
    private static Context context;

    public static Context getAppContext() {
        return IcdAppApplication.context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IcdAppApplication.context = getApplicationContext();

        // doInBackground runs the language initialisation. onPostExecute shows a download-failed
        // toast or, on success, rebuilds the tracker.
        AsyncTask<Void, Void, Boolean> createAsyncTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return LanguageHelper.InitialiseLanguage();
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                if (!isSuccess) {
                    ToastHelper.ShowToastDownloadFailed();
                } else {
                    updateTrackerLanguage();
                }
            }
        }.execute();

        // get() blocks the main thread until doInBackground finishes, so startup does not go on
        // before language data is loaded. onPostExecute is posted to that same main thread, so it
        // runs only after onCreate returns.
        try {
            createAsyncTask.get();
        } catch (Exception e) {
            LogHelper.Error("IcdAppApplication:OnCreate", "Error occured while waiting for the language initialization to finish.", e);
        }

        sceduleRegisterForPushNotifications();

        PreferencesHelper.registerOnPreferencedChangedEvent(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A new language may come with a different stored trackerCode, so the tracker is rebuilt
        // and push registration runs again.
        if (key.equals("languageCode")) {
            updateTrackerLanguage();
            sceduleRegisterForPushNotifications();
        } else if (key.equals("userTypeId")) {
            // -1 is the default when no user type is stored, and in that case nothing is
            // registered. The value is final so the background task can capture it.
            final int value = PreferencesHelper.getPreference("userTypeId", -1);
            if (value != -1) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        UserTypesContentStrategy contentStrategy = new UserTypesContentStrategy();
                        contentStrategy.registerUserType(value);

                        return null;
                    }
                }.execute();
            }
        } else if (key.equals("AppointmentDate") || key.equals(AppointmentTimePickerDialog.PreferenceKey) || key.equals("AppointmentLocation") ) {
            AppointmentSceduler sceduler = new AppointmentSceduler();
            sceduler.sceduleAppointmentNotification(context);
        }
    }

    /**
     * Does nothing without Play Services. It uses the stored "trackerCode" when one exists and
     * otherwise the global_tracker XML configuration. It then turns on exception reporting,
     * advertising-id collection and automatic activity tracking, and sends an app-view hit.
     */
    private void updateTrackerLanguage() {
        if(PushNotificationRegistrationService.playServicesIsInstalled()) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            String trackerCode = PreferencesHelper.getPreference("trackerCode", null);
            if (trackerCode != null) {
                tracker = analytics.newTracker(trackerCode);
            } else {
                tracker = analytics.newTracker(R.xml.global_tracker);
            }

            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);

            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * Starts PushNotificationRegistrationService with an explicit intent. It is called at startup
     * and after each language change.
     */
    private void sceduleRegisterForPushNotifications() {
        Intent serviceIntent = new Intent(getAppContext(), PushNotificationRegistrationService.class);
        getAppContext().startService(serviceIntent);
    }
}
