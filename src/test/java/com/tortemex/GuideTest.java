/*
 * Walks the first-run guide in Robolectric: welcome, country, language and user type screens, in
 * that order, ending on the main screen. The step stored under MainActivity.GuideStepPreferenceKey
 * lets a restart resume partway through, and it becomes 4 once a user type is chosen. Each choice
 * is checked as a stored preference before the next screen is inspected. The last test holds the
 * default AsyncTask executor on a latch. This shows that a language screen whose loading finishes
 * while it is stopped moves on only once it is resumed.
 */
package com.tortemex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortemex.activities.MainActivity;
import com.tortemex.activities.SelectCountryActivity;
import com.tortemex.activities.SelectLanguageActivity;
import com.tortemex.activities.SelectUserTypeActivity;
import com.tortemex.activities.WelcomeActivity;
import com.tortemex.controls.EditUserType;
import com.tortemex.helpers.LanguageHelper;
import com.tortemex.helpers.PreferencesHelper;
import com.tortemex.stubs.AndroidHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuideTest extends ServerTest {

    @Test
    public void freshInstallGoesThroughTheGuideToTheMainScreen() throws Exception {
        // With no stored guide step, the launcher activity finishes itself at once and the welcome
        // screen follows.
        Activity main = AndroidHost.start(AndroidHost.launcherIntent());
        assertTrue(main.isFinishing());
        Activity welcome = AndroidHost.next();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        // Before any language is picked the current code is English, so the welcome text is in
        // English.
        assertEquals("en", LanguageHelper.getCurrentLanguageCode());
        assertEquals("This app helps you live with your ICD.", text(welcome.findViewById(R.id.root), R.id.welcome_text));

        welcome.findViewById(R.id.welcome_button).performClick();
        Activity countries = AndroidHost.next();
        LinearLayout countryList = (LinearLayout) countries.findViewById(R.id.select_country_list);
        // The stub server offers two countries. Each is a button with its flag as the left
        // compound drawable.
        assertEquals(2, countryList.getChildCount());
        Button netherlands = (Button) countryList.getChildAt(0);
        assertEquals("Nederland", netherlands.getText().toString());
        assertNotNull(netherlands.getCompoundDrawables()[0]);

        netherlands.performClick();
        // Choosing the first country stores its Id, 1, and the language screen for that country
        // follows.
        assertEquals(1, PreferencesHelper.getPreference(SelectCountryActivity.CountryPreferenceKey, -1));
        Activity languages = AndroidHost.next();
        LinearLayout languageList = (LinearLayout) languages.findViewById(R.id.select_language_list);
        assertEquals(2, languageList.getChildCount());
        Button dutch = (Button) languageList.getChildAt(0);
        assertEquals("Nederlands", dutch.getText().toString());

        dutch.performClick();
        // Picking Dutch stores the code nl, and the following screen is already in Dutch.
        assertEquals("nl", PreferencesHelper.getPreference(LanguageHelper.PreferenceKey, null));
        Activity userType = AndroidHost.next();
        assertEquals(SelectUserTypeActivity.class, userType.getClass());
        assertEquals("Over u", text(userType.findViewById(R.id.root), R.id.select_user_type_title));

        EditUserType spinner = MyIcdTest.find(userType.findViewById(R.id.root), EditUserType.class);
        // Position 0 of the spinner is the placeholder label, not a real user type.
        assertEquals("Maak een keuze", MyIcdTest.label(spinner, 0));
        // Selecting position 2 stores user type 2 and finishes the guide, setting the step to 4
        // and starting the main screen, which stays open.
        spinner.setSelection(2);
        AndroidHost.settle();
        assertEquals(2, PreferencesHelper.getPreference(EditUserType.PreferenceKey, -1));
        assertEquals(4, PreferencesHelper.getPreference(MainActivity.GuideStepPreferenceKey, 0));
        Activity mainScreen = AndroidHost.next();
        assertEquals(MainActivity.class, mainScreen.getClass());
        assertFalse(mainScreen.isFinishing());
    }

    @Test
    public void restartResumesAtTheStoredStepAndASingleLanguageIsChosenWithoutAsking() throws Exception {
        // Country 2 with step 2 stands for a restart after the country was chosen. Country 2
        // offers a single language, so the language screen stores en and finishes without waiting
        // for a tap.
        PreferencesHelper.setPreference(SelectCountryActivity.CountryPreferenceKey, 2);
        PreferencesHelper.setPreference(MainActivity.GuideStepPreferenceKey, 2);
        assertTrue(AndroidHost.start(AndroidHost.launcherIntent()).isFinishing());
        Activity languages = AndroidHost.next();
        assertTrue(languages.isFinishing());
        assertEquals("en", PreferencesHelper.getPreference(LanguageHelper.PreferenceKey, null));
        Activity userType = AndroidHost.next();
        assertEquals(SelectUserTypeActivity.class, userType.getClass());
        ImageView step = (ImageView) userType.findViewById(R.id.select_user_type_tour_number);
        // The user type screen shows the tour_3 drawable as its step marker.
        assertEquals(R.drawable.tour_3, shadowOf(step.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLanguageScreenLeftWhileLoadingMovesOnOnlyWhenShownAgain() throws Exception {
        PreferencesHelper.setPreference(SelectCountryActivity.CountryPreferenceKey, 2);
        PreferencesHelper.setPreference(MainActivity.GuideStepPreferenceKey, 2);
        // AsyncTask.execute queues on the default serial executor, so tasks queued after this one
        // wait until the latch is released. This holds the screen's loading back until the screen
        // has been paused and stopped.
        CountDownLatch loading = new CountDownLatch(1);
        AsyncTask.execute(() -> {
            try {
                loading.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        Intent guide = new Intent(RuntimeEnvironment.getApplication(), SelectLanguageActivity.class).putExtra(SelectLanguageActivity.AsGuide, true);
        ActivityController<SelectLanguageActivity> controller = Robolectric.buildActivity(SelectLanguageActivity.class, guide).setup();
        // The screen is stopped before the latch opens, so loading completes while the screen is
        // not shown.
        controller.pause().stop();
        loading.countDown();
        AndroidHost.settle();
        // While stopped, the screen starts no next activity and the stored guide step stays 2.
        assertNull(AndroidHost.next());
        assertEquals(2, PreferencesHelper.getPreference(MainActivity.GuideStepPreferenceKey, 0));

        // Restarting and resuming lets the finished load take effect, and the user type screen
        // starts.
        controller.restart().resume();
        AndroidHost.settle();
        assertEquals(SelectUserTypeActivity.class, AndroidHost.next().getClass());
    }
}
