/*
 * Checks appointment reminders. Helpers store an appointment in the preferences, then read the
 * notification and alarm managers of the Robolectric application. An appointment less than a day
 * away must post notification 2 at once and leave no alarm. One further away gets an alarm a day
 * before it; when fired, the alarm posts the same notification, and a boot broadcast sets it
 * again. A past appointment, or one without a location, schedules nothing.
 */
package com.tortemex;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tortemex.activities.MainActivity;
import com.tortemex.controls.AppointmentDatePickerDialog;
import com.tortemex.controls.AppointmentTimePickerDialog;
import com.tortemex.fragments.MyIcdFragment;
import com.tortemex.helpers.PreferencesHelper;
import com.tortemex.service.AppointmentNotifier;
import com.tortemex.stubs.AndroidHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends ServerTest {

    /** Stores the appointment as My ICD does: time, date, then location. */
    static Calendar storeAppointment(int minutesFromNow, String location) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutesFromNow);
        // Time is stored as minutes since midnight, e.g. 14:30 gives 14 * 60 + 30 = 870.
        PreferencesHelper.setPreference(AppointmentTimePickerDialog.PreferenceKey, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        // Date is stored as year * 1000 + day of year, e.g. day 74 of year Y gives Y * 1000 + 74.
        PreferencesHelper.setPreference(AppointmentDatePickerDialog.PreferenceKey, at.get(Calendar.YEAR) * 1000 + at.get(Calendar.DAY_OF_YEAR));
        PreferencesHelper.setPreference(MyIcdFragment.PREFERENCE_KEY_APPOINTMENT_LOCATION, location);
        // The returned calendar keeps the seconds that the stored values drop, so callers compare
        // it only to the minute.
        return at;
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    static void assertAppointmentNotification() {
        // The expected texts are built with MyIcdFragment's own formatting, so the test does not
        // repeat the format.
        Notification notification = shadowOf(notifications()).getNotification(2);
        String time = MyIcdFragment.getAppointmentTimeText();
        String date = MyIcdFragment.getAppointmentDateText();
        assertEquals("Next appointment", notification.extras.getString(Notification.EXTRA_TITLE));
        // The collapsed text joins time, date and location with single spaces.
        assertEquals(time + " " + date + " City Hospital", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("Location: City Hospital", lines[0].toString());
        assertEquals("Date: " + date, lines[1].toString());
        assertEquals("Time: " + time, lines[2].toString());
        // The tap must open MainActivity on the My ICD tab; the default of -1 makes a missing
        // extra fail.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(MainActivity.MyIcdTabIndex, opens.getIntExtra(MainActivity.EXTRA_KEY_TAB_INDEX, -1));
    }

    @Test
    public void anAppointmentWithin24HoursIsNotifiedAtOnce() throws Exception {
        storeAppointment(120, "City Hospital");
        // Lets the app react to the stored preferences before anything is checked.
        AndroidHost.settle();
        assertAppointmentNotification();
        // An appointment within a day leaves no alarm behind.
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void aLaterAppointmentSetsAnAlarmThatNotifiesAndBootSetsItAgain() throws Exception {
        // Three days ahead: 3 * 24 * 60 = 4320 minutes.
        Calendar at = storeAppointment(3 * 24 * 60, "City Hospital");
        AndroidHost.settle();
        assertEquals(0, shadowOf(notifications()).size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // Due one day before the appointment: appointment at minute M, alarm at minute M - 1440.
        // Both sides are cut to whole minutes because the stored appointment lost its seconds.
        assertEquals((at.getTimeInMillis() - AlarmManager.INTERVAL_DAY) / 60000, alarm.triggerAtTime / 60000);

        // Sending the alarm's saved intent by hand plays the alarm firing.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AppointmentNotifier.class.getName(), fired.getComponent().getClassName());
        RuntimeEnvironment.getApplication().sendBroadcast(fired);
        AndroidHost.settle();
        assertAppointmentNotification();

        ((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        // With the alarm cancelled, any alarm found after the boot broadcast must have been set by
        // that broadcast.
        assertNull(alarms().getNextScheduledAlarm());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AndroidHost.settle();
        assertEquals(alarm.triggerAtTime / 60000, alarms().getNextScheduledAlarm().triggerAtTime / 60000);
    }

    @Test
    public void pastOrIncompleteAppointmentsScheduleNothing() throws Exception {
        // Stores a past appointment, then removes its location; the second call stores a future
        // time and date with a null location. Neither state is both complete and in the future.
        storeAppointment(-60, "City Hospital");
        PreferencesHelper.removePreference(MyIcdFragment.PREFERENCE_KEY_APPOINTMENT_LOCATION);
        storeAppointment(120, null);
        AndroidHost.settle();
        assertEquals(0, shadowOf(notifications()).size());
        assertNull(alarms().getNextScheduledAlarm());
    }
}
