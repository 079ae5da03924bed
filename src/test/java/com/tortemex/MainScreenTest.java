/*
 * Checks the main screen's navigation drawer. It has five entries: the first four open the
 * featured, handbook, my-ICD and news pages in the content frame, and the fifth expands seven
 * extra items below it and collapses them again. The extra items open a text page, a mail chooser,
 * a share chooser or a web link, or toggle notifications. The second test shows that a language
 * change made while the main screen is paused rebuilds the drawer in the new language on resume.
 * startMainScreen is also used by FeedTest.
 */
package com.tortemex;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;

import com.tortemex.activities.MainActivity;
import com.tortemex.activities.SimpleTextActivity;
import com.tortemex.activities.SelectCountryActivity;
import com.tortemex.activities.SelectLanguageActivity;
import com.tortemex.fragments.FeaturedFragment;
import com.tortemex.fragments.HandbookFragment;
import com.tortemex.fragments.MyIcdFragment;
import com.tortemex.fragments.NewsFragment;
import com.tortemex.helpers.LanguageHelper;
import com.tortemex.helpers.PreferencesHelper;
import com.tortemex.stubs.AndroidHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends ServerTest {

    /**
     * Stores guide step 4 so the launcher intent lands on the main screen instead of the guide.
     */
    static MainActivity startMainScreen() throws Exception {
        PreferencesHelper.setPreference(MainActivity.GuideStepPreferenceKey, 4);
        return (MainActivity) AndroidHost.start(AndroidHost.launcherIntent());
    }

    /**
     * The page on display is whichever fragment currently occupies main_content_frame.
     */
    static Fragment shownPage(Activity activity) {
        return ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    @Test
    public void drawerOpensTabsAndTheMoreItems() throws Exception {
        MainActivity main = startMainScreen();
        assertTrue(shownPage(main) instanceof FeaturedFragment);
        ((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).openDrawer(GravityCompat.START, false);
        ViewGroup drawer = (ViewGroup) main.findViewById(R.id.main_drawer_list);
        assertEquals(5, drawer.getChildCount());
        assertEquals("Home", text(drawer.getChildAt(0), R.id.drawer_item_title));

        Class<?>[] pages = {FeaturedFragment.class, HandbookFragment.class, MyIcdFragment.class, NewsFragment.class};
        for (int tab = 0; tab < pages.length; tab++) {
            drawer.getChildAt(tab).performClick();
            // Each tab is checked on the next started activity, so a tab click is expected to
            // start a new main activity showing that page rather than swap the fragment in place.
            assertTrue(pages[tab].isInstance(shownPage(AndroidHost.next())));
        }

        // Tapping entry 4 inserts the extra items directly after it, at positions 5 through 11, in
        // the order listed below.
        drawer.getChildAt(4).performClick();
        AndroidHost.settle();
        String[] items = {"About ICD", "Disclaimer", "E-mail", "Share app", "Heart foundation", "Patient association", "Notifications"};
        assertEquals(5 + items.length, drawer.getChildCount());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], text(drawer.getChildAt(5 + i), R.id.drawer_item_title));
        }

        // Items are addressed by position: 5 is about, 7 e-mail, 8 share app, 9 heart foundation
        // and 11 notifications.
        drawer.getChildAt(5).performClick();
        Activity about = AndroidHost.next();
        assertEquals(SimpleTextActivity.class, about.getClass());
        assertEquals("About ICD", text(about.findViewById(R.id.root), R.id.simple_text_title));

        drawer.getChildAt(7).performClick();
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The mail intent arrives wrapped in EXTRA_INTENT. Its mailto data is checked only as a
        // prefix, so anything after the address is ignored.
        Intent mail = email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:info@example.org"));

        drawer.getChildAt(8).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Information about living with an ICD: http://www.example.org/app",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        drawer.getChildAt(9).performClick();
        assertEquals("http://www.example.org/heart", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Notifications default to on, and one tap on the item stores false.
        assertTrue(PreferencesHelper.getPreference(MainActivity.NotificationsPreferenceKey, true));
        drawer.getChildAt(11).performClick();
        assertFalse(PreferencesHelper.getPreference(MainActivity.NotificationsPreferenceKey, true));

        // Tapping entry 4 again removes the extra items, leaving the five base entries.
        drawer.getChildAt(4).performClick();
        assertEquals(5, drawer.getChildCount());
    }

    @Test
    public void aLanguageChangeRebuildsTheDrawerInTheNewLanguage() throws Exception {
        PreferencesHelper.setPreference(MainActivity.GuideStepPreferenceKey, 4);
        // Built through a controller rather than AndroidHost.start, so the test can pause and
        // later resume this same instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, AndroidHost.launcherIntent()).setup();
        AndroidHost.settle();
        controller.pause();
        // Country 1 offers two languages, so the language screen waits for a tap. Its first entry,
        // Dutch, is clicked.
        PreferencesHelper.setPreference(SelectCountryActivity.CountryPreferenceKey, 1);
        Activity languages = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), SelectLanguageActivity.class));
        ((ViewGroup) languages.findViewById(R.id.select_language_list)).getChildAt(0).performClick();
        assertEquals("nl", LanguageHelper.getCurrentLanguageCode());
        // Resuming after the change must rebuild the drawer: Start and Meer are the Dutch labels
        // of the first and fifth entries.
        controller.resume();
        AndroidHost.settle();
        ViewGroup drawer = (ViewGroup) controller.get().findViewById(R.id.main_drawer_list);
        assertEquals("Start", text(drawer.getChildAt(0), R.id.drawer_item_title));
        assertEquals("Meer", text(drawer.getChildAt(4), R.id.drawer_item_title));
    }
}
