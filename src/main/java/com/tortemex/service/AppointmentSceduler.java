/*
 * Decides when the appointment reminder appears, each time its broadcast arrives. It combines the
 * stored date and time and does nothing for an appointment in the past. For one under 24 hours
 * away it posts the reminder at once through AppointmentNotifier. Otherwise it sets an alarm that
 * delivers the AppointmentNotifier broadcast one day before the appointment, and the notifier
 * reads date, time and location again when that alarm fires.
 */
package com.tortemex.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortemex.controls.AppointmentDatePickerDialog;
import com.tortemex.controls.AppointmentTimePickerDialog;
import com.tortemex.helpers.LogHelper;
import com.tortemex.helpers.PreferencesHelper;

import java.util.Calendar;

public class AppointmentSceduler extends BroadcastReceiver {

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        LogHelper.Info(getClass(), "onReceive", "Sceduling");
        sceduleAppointmentNotification(context);
    }

    public void sceduleAppointmentNotification(Context context) {
        Calendar date;
        Calendar time = AppointmentTimePickerDialog.getTime();
        String location;

        if (time == null) {
            LogHelper.Info(getClass(), "sceduleAppointmentNotification", "Time not set, not sceduling appointment");
            return;
        }

        date = AppointmentDatePickerDialog.getDate();

        if (date == null) {
            LogHelper.Info(getClass(), "sceduleAppointmentNotification", "Date not set, not sceduling appointment");
            return;
        }

        // Unlike AppointmentNotifier, this uses a null default, so an unset location stops
        // scheduling.
        location = PreferencesHelper.getPreference("AppointmentLocation", null);

        if (location == null) {
            LogHelper.Info(getClass(), "sceduleAppointmentNotification", "Location not set, not sceduling appointment");
            return;
        }

        // Copies only hour and minute onto the date; seconds and milliseconds stay as the date
        // calendar holds them.
        date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));

        Calendar now = Calendar.getInstance();

        // A moment equal to now is not after it, so an appointment at this exact millisecond still
        // counts as upcoming.
        if (now.after(date)) {
            LogHelper.Info(getClass(), "sceduleAppointmentNotification", "Date is from before NOW, not sceduling");
        } else {
            // Moves now forward one calendar day, and the lenient default Calendar rolls the last
            // day of the year into the next. With now at 08:00, an appointment tomorrow at 07:00
            // is before now plus a day and shows at once, while one tomorrow at 09:00 gets an
            // alarm for 09:00 today.
            now.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR) + 1);

            if (now.after(date)) {
                LogHelper.Info(getClass(), "sceduleAppointmentNotification", "Date is within 24h from  NOW, immidiately show notification");
                AppointmentNotifier notifier = new AppointmentNotifier();
                notifier.showNotification(context);
            } else {
                LogHelper.Info(getClass(), "sceduleAppointmentNotification", "Date is more then 24h from  NOW, sceduling the notification");

                Intent intentService = new Intent(context, AppointmentNotifier.class);
                PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intentService, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Fires 24 hours before the appointment. RTC does not wake the device, so delivery
                // waits until it is awake. The same request code and FLAG_UPDATE_CURRENT reuse one
                // PendingIntent, so rescheduling replaces the earlier alarm.
                alarmMgr.set(AlarmManager.RTC, date.getTimeInMillis() - AlarmManager.INTERVAL_DAY, alarmIntent);
            }
        }
    }
}
