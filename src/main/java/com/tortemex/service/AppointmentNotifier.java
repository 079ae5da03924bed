/*
 * Posts the appointment reminder notification, either when its alarm broadcast arrives or when
 * AppointmentSceduler calls showNotification directly for an appointment less than a day away.
 * Location comes from preferences and the date and time text from MyIcdFragment. The notification
 * shows them in one summary line and three labelled inbox lines, and tapping it opens MainActivity
 * on the MyIcd tab.
 */
package com.tortemex.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.tortemex.R;
import com.tortemex.activities.MainActivity;
import com.tortemex.contentStrategy.ResourcesContentStrategy;
import com.tortemex.fragments.MyIcdFragment;
import com.tortemex.helpers.ImageHelper;
import com.tortemex.helpers.LogHelper;
import com.tortemex.helpers.PreferencesHelper;

public class AppointmentNotifier extends BroadcastReceiver {

    /**
     * A fixed id, so each new reminder replaces the previous one; news notifications use id 1 and
     * do not collide with it.
     */
    private static final int notificationIdAppointment = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);
    }

    public void showNotification(Context context) {
        // With an empty default, an unset location reads as an empty string and passes the check
        // below; only missing date or time text stops the notification.
        String location = PreferencesHelper.getPreference("AppointmentLocation", "");
        String date = MyIcdFragment.getAppointmentDateText();
        String time = MyIcdFragment.getAppointmentTimeText();

        if (location == null || date == null || time == null) {
            LogHelper.Info(getClass(), "showNotification", "Not all info set, not showing notification.");
            return;
        }

        NotificationCompat.Builder mBuilder = createNotification(context, location, date, time);
        PendingIntent resultPendingIntent = getIntentForNotification(context);
        mBuilder.setContentIntent(resultPendingIntent);
        // Auto-cancel removes the notification once the user taps it.
        mBuilder.setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(notificationIdAppointment, mBuilder.build());
    }

    private NotificationCompat.Builder createNotification(Context context, String location, String date, String time) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setLargeIcon(ImageHelper.GetImageAsBitmap(R.drawable.ic_launcher));
        mBuilder.setSmallIcon(R.drawable.icon_appointment_notification);

        mBuilder.setWhen(System.currentTimeMillis());

        String title = ResourcesContentStrategy.getResourceValue("myicd_appointment_title");
        mBuilder.setContentTitle(title);

        // Collapsed text in time, date, location order: time "10:30", date "D" and location "L"
        // give "10:30 D L".
        String content = time + " " + date + " " + location;
        mBuilder.setContentText(content);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        inboxStyle.setSummaryText("");

        String locationLabel = ResourcesContentStrategy.getResourceValue("appointment_notification_location");
        // Label and value are joined with no separator, so any spacing or colon has to be part of
        // the label resource.
        inboxStyle.addLine(locationLabel + location);

        String dateLabel = ResourcesContentStrategy.getResourceValue("appointment_notification_date");
        inboxStyle.addLine(dateLabel + date);

        String timeLabel = ResourcesContentStrategy.getResourceValue("appointment_notification_time");
        inboxStyle.addLine(timeLabel + time);

        mBuilder.setStyle(inboxStyle);

        return mBuilder;
    }

    protected PendingIntent getIntentForNotification(Context context) {
        Intent resultIntent = new Intent(context, MainActivity.class);

        resultIntent.putExtra("tabIndex", MainActivity.MyIcdTabIndex);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for MainActivity and
        // refreshes its extras instead of creating a new one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return resultPendingIntent;
    }
}
