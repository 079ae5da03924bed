/*
 * Lets the user pick an appointment time and stores it in shared preferences as minutes since
 * midnight. onCreateDialog seeds the picker from getTime, or from the current time when nothing is
 * stored. onTimeSet writes the picked value back. The static getTime rebuilds a Calendar on
 * today's date with only hour and minute taken from the stored value.
 */
package com.tortemex.controls;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.tortemex.helpers.PreferencesHelper;

import java.util.Calendar;

public class AppointmentTimePickerDialog extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {
    /**
     * Key for the stored minutes; reading it with the default -1 means no time has been stored.
     */
    public static String PreferenceKey = "AppointmentTime";
    boolean called = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        called = false;

        Calendar c = getTime();
        if (c == null)
            c = Calendar.getInstance();

        TimePickerDialog dialog = createDialog(c);
        return dialog;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private TimePickerDialog createDialog(Calendar c)
    {
        // The 12/24-hour display follows the device setting, but the hour is always passed and
        // returned as HOUR_OF_DAY (0 to 23).
        TimePickerDialog dialog = new TimePickerDialog(getActivity(),
                this, c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (!called) {
            called = true;
        }

        // Minutes since midnight, in the range 0 to 1439; for example 14:35 gives 14 * 60 + 35 =
        // 875.
        int value = (hourOfDay*60) + minute;
        PreferencesHelper.setPreference(PreferenceKey, value);
    }

    public static Calendar getTime() {
        Calendar c = null;
        int currentValue = PreferencesHelper.getPreference(PreferenceKey, -1);

        if (currentValue != -1) {
            c = Calendar.getInstance();
            // Reverses the encoding: 875 / 60 = 14 and 875 % 60 = 35. Date, seconds and
            // milliseconds stay at the current moment.
            int hour = currentValue/60;
            c.set(Calendar.HOUR_OF_DAY, hour);
            int minute = currentValue%60;
            c.set(Calendar.MINUTE, minute);
        }
        return c;
    }
}
