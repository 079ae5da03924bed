/*
 * Lets the user pick an appointment day and stores it in shared preferences as a single integer.
 * onCreateDialog seeds the picker from getDate, which decodes the stored integer. It falls back to
 * the current day when nothing is stored or the stored day is already past. onDateSet encodes the
 * picked date and writes it under PreferenceKey. Because getDate is static, other code can read
 * the stored day without showing the dialog.
 */
package com.tortemex.controls;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.tortemex.helpers.PreferencesHelper;

import java.util.Calendar;

public class AppointmentDatePickerDialog  extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    /**
     * Key for the encoded date; reading it with the default -1 means no date has been stored yet.
     */
    public static final String PreferenceKey = "AppointmentDate";
    boolean called = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        called = false;

        Calendar now = Calendar.getInstance();
        // getDate keeps the current time of day, so a stored day of today is a few milliseconds
        // before now and is also replaced by now; the picker never opens on an earlier day.
        Calendar c = getDate();
        if (c == null || c.before(now))
            c = now;

        DatePickerDialog dialog = createDialog(c);
        return dialog;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private DatePickerDialog createDialog(Calendar c)
    {
        // Calendar.MONTH is zero-based, as is the month DatePickerDialog takes and reports, so no
        // month adjustment is needed here or in onDateSet.
        DatePickerDialog dialog = new DatePickerDialog(
                getActivity(),this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (!called) {
            called = true;
        }
        Calendar c = Calendar.getInstance();
        // Only the date fields change here and the time of day stays at the current moment; that
        // is harmless because only YEAR and DAY_OF_YEAR are read afterwards.
        c.set(year, month, day);

        // Encodes the date as year * 1000 + day of year. For example, year 10, day 40 gives 10040.
        int value = (c.get(Calendar.YEAR) * 1000) + c.get(Calendar.DAY_OF_YEAR);
        PreferencesHelper.setPreference(PreferenceKey, value);
    }

    public static synchronized Calendar getDate() {
        Calendar c = null;
        // -1 is the value that stands for nothing stored.
        int currentValue = PreferencesHelper.getPreference(PreferenceKey, -1);

        if (currentValue != -1) {
            c = Calendar.getInstance();
            // Reverses the encoding: 10040 / 1000 = 10 and 10040 % 1000 = 40.
            int year = currentValue/1000;
            // YEAR is set before DAY_OF_YEAR so the day number is resolved within the stored year,
            // where day 366 exists only in leap years; time fields stay at the current moment.
            c.set(Calendar.YEAR, year);
            int days = currentValue%1000;
            c.set(Calendar.DAY_OF_YEAR, days);
        }
        return c;
    }
}
