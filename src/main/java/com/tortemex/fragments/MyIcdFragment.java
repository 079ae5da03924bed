/*
 * Edits the user's appointment details and two preference spinners. Time and date are picked in
 * dialogs, and their labels are refreshed on resume and whenever onSharedPreferenceChanged reports
 * the matching key. The typed location is written to preferences on every change. On resume every
 * label is re-read from resources so the screen follows the current language.
 */
package com.tortemex.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortemex.R;
import com.tortemex.contentStrategy.ResourcesContentStrategy;
import com.tortemex.controls.AppointmentDatePickerDialog;
import com.tortemex.controls.AppointmentTimePickerDialog;
import com.tortemex.controls.EditPreferenceSpinner;
import com.tortemex.controls.PreferenceAwareFragment;
import com.tortemex.helpers.GuiHelper;
import com.tortemex.helpers.LanguageHelper;
import com.tortemex.helpers.PreferencesHelper;

import java.util.Calendar;

public class MyIcdFragment extends PreferenceAwareFragment {
    /**
     * Preference key for the typed location. An empty field is stored as null so the hint shows
     * instead.
     */
    public static final String PREFERENCE_KEY_APPOINTMENT_LOCATION = "AppointmentLocation";
    private View view;
    private EditText editTextAppointmentLocation;
    private TextView editTime;
    private TextView editDate;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MyIcdFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = ResourcesContentStrategy.getResourceValue("quicknav_myicd_button");
        getActivity().setTitle(title);

        view = inflater.inflate(R.layout.my_icd, container, false);
        editTime = (TextView) view.findViewById(R.id.my_icd_appointment_time);
        editTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new AppointmentTimePickerDialog();
                // The dialog is shown without a callback. The label changes through
                // onSharedPreferenceChanged or on the next resume.
                newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
            }
        });

        editDate = (TextView) view.findViewById(R.id.my_icd_appointment_date);
        editDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new AppointmentDatePickerDialog();
                newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });

        editTextAppointmentLocation = (EditText) view.findViewById(R.id.my_icd_appointment_location);
        editTextAppointmentLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText in updateAppointmentText, which writes
                // the same value back. Empty text is stored as null.
                String text = editTextAppointmentLocation.getText().toString();
                if (text == null || text.isEmpty())
                    text = null;
                PreferencesHelper.setPreference(PREFERENCE_KEY_APPOINTMENT_LOCATION, text);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        usedLanguageCode = LanguageHelper.getCurrentLanguageCode();
        updateAppointmentTime();
        updateAppointmentDate();
        updateAppointmentText();
        // The labels and the hint are set here, not in onCreateView, so they pick up a language
        // change on each resume.
        GuiHelper.SetTextWithResource(view, R.id.my_icd_information_label, "myicd_label_icd_information");
        GuiHelper.SetTextWithResource(view, R.id.my_icd_edit_user_label, "myicd_user_types");
        GuiHelper.SetTextWithResource(view, R.id.my_icd_appointment_label, "myicd_appointment_title");
        String hint = ResourcesContentStrategy.getResourceValue("appointment_nolocation_text");
        editTextAppointmentLocation.setHint(hint);
        // On a language change the spinners are rebuilt with Reload. Otherwise UpdateSelection
        // only brings their selected entry back in line.
        if (languageChanged()) {
            ((EditPreferenceSpinner)view.findViewById(R.id.my_icd_edit_icd_type)).Reload();
            ((EditPreferenceSpinner)view.findViewById(R.id.my_icd_edit_user_type)).Reload();
        } else {
            ((EditPreferenceSpinner) view.findViewById(R.id.my_icd_edit_icd_type)).UpdateSelection();
            ((EditPreferenceSpinner) view.findViewById(R.id.my_icd_edit_user_type)).UpdateSelection();
        }
    }

    private void updateAppointmentText() {
        String text = PreferencesHelper.getPreference(PREFERENCE_KEY_APPOINTMENT_LOCATION, null);
        editTextAppointmentLocation.setText(text);
    }

    /**
     * Formats the picked time as zero-padded 24-hour HH:MM. For example, hour 9 and minute 5 give
     * "09:05", and hour 14 and minute 30 give "14:30". With no time picked, the resource text is
     * returned.
     */
    public static String getAppointmentTimeText() {
        String text = "";
        Calendar value = AppointmentTimePickerDialog.getTime();
        if (value == null)
            text = ResourcesContentStrategy.getResourceValue("appointment_notime_text");
        else {
            int hours = value.get(Calendar.HOUR_OF_DAY);
            int minutes = value.get(Calendar.MINUTE);

            if (hours < 10)
                text += "0";
            text += hours;
            text += ":";
            if (minutes < 10)
                text += "0";
            text += minutes;
        }
        return text;
    }

    private void updateAppointmentTime() {
        String text = getAppointmentTimeText();
        editTime.setText(text);
    }

    public static String getAppointmentDateText() {
        Calendar value = AppointmentDatePickerDialog.getDate();
        String text;
        if (value == null) {
            text = ResourcesContentStrategy.getResourceValue("appointment_nodate_text");
        } else {
            int year = value.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the +1. Day 7 with month index 2 starts the text
            // "7/3/", with no zero padding.
            int month = value.get(Calendar.MONTH) + 1;
            int day = value.get(Calendar.DAY_OF_MONTH);
            text = day + "/" + month  + "/" + year;
        }
        return text;
    }

    private void updateAppointmentDate() {
        String text = getAppointmentDateText();
        editDate.setText(text);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys are compared ignoring case. The time key comes from the dialog class, while the
        // date key is the literal "AppointmentDate". Other keys are ignored.
        if (key.equalsIgnoreCase(AppointmentTimePickerDialog.PreferenceKey))
            updateAppointmentTime();
        else if (key.equalsIgnoreCase("AppointmentDate"))
            updateAppointmentDate();
    }
}
