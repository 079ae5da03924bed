/*
 * Checks what the app shows when the content server cannot be reached. The first test runs the
 * same screen checks twice: online first, which fills the app's stores, then again after stopping
 * the server and clearing the static caches, so the second pass can pass only from what the first
 * pass stored. The second test stops the server before anything is cached and expects each
 * main-screen tab to show the download-failed toast. Both tests stop the shared server, so the
 * @After method starts it again for whatever test runs next.
 */
package com.tortemex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tortemex.activities.MainActivity;
import com.tortemex.controls.EditIcdType;
import com.tortemex.helpers.IntentHelper;
import com.tortemex.helpers.PreferencesHelper;
import com.tortemex.stubs.AndroidHost;
import com.tortemex.stubs.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class OfflineTest extends ServerTest {

    @After
    public void serverBackOnline() throws Exception {
        server = ContentServer.start();
    }

    @Test
    public void cachedContentIsShownWhenTheServerIsUnreachable() throws Exception {
        // Set before any activity starts, so both passes open the main screen with the same guide
        // state.
        PreferencesHelper.setPreference(MainActivity.GuideStepPreferenceKey, 4);
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {
                server.stop();
                // Clearing the static caches plays a new process: pass 1 cannot be answered from
                // memory and must read what pass 0 stored.
                clearStaticCaches();
            }
            MainActivity main = MainScreenTest.startMainScreen();
            assertEquals(4, FeedTest.titles((LinearLayout) main.findViewById(R.id.news_list_list)).size());
            ViewGroup drawer = (ViewGroup) main.findViewById(R.id.main_drawer_list);
            drawer.getChildAt(4).performClick();
            // Runs the work the click left pending before the drawer is read again at index 9.
            AndroidHost.settle();
            assertEquals("Heart foundation", text(drawer.getChildAt(9), R.id.drawer_item_title));
            List<String> handbook = HandbookTest.titles(HandbookTest.startHandbook());
            // Only the set of titles is asserted, not their order, so the list is sorted first.
            Collections.sort(handbook);
            assertEquals(Arrays.asList("Living with an ICD", "Shocks", "What is an ICD?"), handbook);
            View myIcd = MyIcdTest.startMyIcd().findViewById(R.id.main_content_frame);
            assertEquals("My ICD", text(myIcd, R.id.my_icd_information_label));
            assertEquals(5, MyIcdTest.find(myIcd, EditIcdType.class).getCount());
            View news = AndroidHost.start(IntentHelper.GetNewsDetailIntent(1)).findViewById(R.id.root);
            assertEquals("Driving after an ICD implant", text(news, R.id.news_detail_title));
        }
    }

    @Test
    public void withNothingCachedEachListShowsTheDownloadFailedToast() throws Exception {
        server.stop();
        PreferencesHelper.setPreference(MainActivity.GuideStepPreferenceKey, 4);
        for (int tab : new int[]{MainActivity.FeaturedItemsTabIndex, MainActivity.HandbookTabIndex, MainActivity.NewsTabIndex}) {
            // Reset for each tab, so the toast checked was raised by this tab's start and not an
            // earlier one.
            ShadowToast.reset();
            Activity main = AndroidHost.start(IntentHelper.mainPage(tab));
            assertEquals("Unable to load needed resources.", ShadowToast.getTextOfLatestToast());
            // A failed download must leave the activity open, not finish it.
            assertFalse(main.isFinishing());
        }
    }
}
