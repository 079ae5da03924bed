/*
 * Covers the my-ICD page: appointment time, date and location, and four preference spinners for
 * ICD type, brand, hospital and user type. Each value is stored in preferences and shown again
 * when the page is opened anew. find searches a view tree for the first view of a given class.
 * label reads a spinner entry's display string, the second element of its Pair. A language change
 * made while the page is open is expected to relabel the spinners, and choosing a user type is
 * expected to be reported to the stub server.
 */
package com.tortemex;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tortemex.activities.MainActivity;
import com.tortemex.classes.MyLanguage;
import com.tortemex.controls.EditBrand;
import com.tortemex.controls.EditHospital;
import com.tortemex.controls.EditIcdType;
import com.tortemex.controls.EditPreferenceSpinner;
import com.tortemex.controls.EditUserType;
import com.tortemex.fragments.MyIcdFragment;
import com.tortemex.helpers.IntentHelper;
import com.tortemex.helpers.LanguageHelper;
import com.tortemex.helpers.PreferencesHelper;
import com.tortemex.stubs.AndroidHost;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class MyIcdTest extends ServerTest {

    /**
     * Stores guide step 4 and opens the main screen on the my-ICD tab.
     */
    static FragmentActivity startMyIcd() throws Exception {
        PreferencesHelper.setPreference(MainActivity.GuideStepPreferenceKey, 4);
        return (FragmentActivity) AndroidHost.start(IntentHelper.mainPage(MainActivity.MyIcdTabIndex));
    }

    /**
     * Depth-first and pre-order: the view itself is tested before its children, and the first
     * match in child order wins. Returns null when nothing in the tree matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String label(EditPreferenceSpinner<?> spinner, int position) {
        // Spinner items are Pairs with the display label second. A second element that is not a
        // String throws ClassCastException.
        return (String) ((Pair<?, ?>) spinner.getItemAtPosition(position)).second;
    }

    @Test
    public void appointmentAndSpinnersAreStoredAndShown() throws Exception {
        FragmentActivity main = startMyIcd();
        View page = main.findViewById(R.id.main_content_frame);
        assertEquals("My ICD", text(page, R.id.my_icd_information_label));
        // Unset appointment values show placeholder texts instead of empty fields.
        assertEquals("No time set", text(page, R.id.my_icd_appointment_time));
        assertEquals("No date set", text(page, R.id.my_icd_appointment_date));
        assertEquals("Where is the appointment?", ((EditText) page.findViewById(R.id.my_icd_appointment_location)).getHint().toString());

        page.findViewById(R.id.my_icd_appointment_time).performClick();
        AndroidHost.settle();
        // The time field opens a TimePickerDialog hosted by a DialogFragment tagged timePicker.
        // Setting 9 and 5 and confirming shows 09:05, zero-padded in 24-hour form.
        TimePickerDialog time = (TimePickerDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("timePicker")).getDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.settle();
        assertEquals("09:05", text(page, R.id.my_icd_appointment_time));

        page.findViewById(R.id.my_icd_appointment_date).performClick();
        AndroidHost.settle();
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        // DatePickerDialog months are zero-based, so 11 is December. The field shows
        // day/month/year with the month counted from 1.
        date.updateDate(2028, 11, 31);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.settle();
        assertEquals("31/12/2028", text(page, R.id.my_icd_appointment_date));

        ((EditText) page.findViewById(R.id.my_icd_appointment_location)).setText("City Hospital");
        // Typing in the location field stores the text immediately, with no separate save step.
        assertEquals("City Hospital", PreferencesHelper.getPreference(MyIcdFragment.PREFERENCE_KEY_APPOINTMENT_LOCATION, null));

        EditPreferenceSpinner<?>[] spinners = {find(page, EditIcdType.class), find(page, EditBrand.class), find(page, EditHospital.class), find(page, EditUserType.class)};
        String[] placeholders = {"Choose your ICD type", "Choose your brand", "Choose your hospital", "Make a choice"};
        String[] firsts = {"Single chamber ICD", "Brand A", "City Hospital", "Patient"};
        for (int i = 0; i < spinners.length; i++) {
            // Position 0 of each spinner is its placeholder, and position 1 is the first real
            // entry.
            assertEquals(placeholders[i], label(spinners[i], 0));
            assertEquals(firsts[i], label(spinners[i], 1));
        }

        // Position 3 of the ICD type spinner is stored as Id 3 under icdTypeId, and a reopened
        // page shows CRT-D selected.
        spinners[0].setSelection(3);
        AndroidHost.settle();
        assertEquals(3, PreferencesHelper.getPreference("icdTypeId", -1));

        // A second start of the tab builds a new page, which must read the stored time and ICD
        // type back.
        FragmentActivity again = startMyIcd();
        EditIcdType icdType = find(again.findViewById(R.id.main_content_frame), EditIcdType.class);
        assertEquals("CRT-D", label(icdType, icdType.getSelectedItemPosition()));
        assertEquals("09:05", text(again.findViewById(R.id.main_content_frame), R.id.my_icd_appointment_time));

        MyLanguage dutch = new MyLanguage();
        dutch.Code = "nl";
        // Switching to Dutch while the second page is open must relabel its user type placeholder
        // without reopening the page.
        LanguageHelper.setLanguageCode(dutch);
        AndroidHost.settle();
        assertEquals("Maak een keuze", label(find(again.findViewById(R.id.main_content_frame), EditUserType.class), 0));
    }

    @Test
    public void choosingAUserTypeRegistersItAtTheServer() throws Exception {
        // The server's record is cleared first, so only this selection counts. Exactly one
        // registration, carrying 3, is expected.
        server.registeredUserTypes.clear();
        EditUserType userType = find(startMyIcd().findViewById(R.id.main_content_frame), EditUserType.class);
        userType.setSelection(3);
        AndroidHost.settle();
        assertEquals(Collections.singletonList(3), server.registeredUserTypes);
    }
}
