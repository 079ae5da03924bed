/*
 * Drives the featured feed, the news tab and the news detail screen in Robolectric against the
 * content server held by the test base. It checks rendered rows, pull-to-refresh, recovery after a
 * failed first load, source links and share text. Tests first set the guide step preference to 4,
 * the value GuideTest shows is stored once the guide is finished, so the main screen is reached
 * directly. The static helpers titles and pull are also used by other tests in the package.
 */
package com.tortemex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.activities.MainActivity;
import com.tortemex.activities.NewsDetailActivity;
import com.tortemex.androidExtentions.controls.EndlessScrollView;
import com.tortemex.helpers.IntentHelper;
import com.tortemex.helpers.PreferencesHelper;
import com.tortemex.stubs.AndroidHost;
import com.tortemex.stubs.ContentServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends ServerTest {

    /**
     * Collects the title text of each direct child that contains a summery_title view, in child
     * order. Children without that view are skipped, so they never count toward the sizes asserted
     * below.
     */
    static List<String> titles(LinearLayout list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.summery_title) != null) {
                titles.add(text(list.getChildAt(i), R.id.summery_title));
            }
        }
        return titles;
    }

    /**
     * Scrolls back to the top, then dispatches a down, two moves and an up at x=10. ys must hold
     * at least four values, one per action, or the loop throws ArrayIndexOutOfBoundsException.
     * With 0, 50, 400, 400 the finger lands at the top, moves 400 pixels down and lifts there.
     */
    static void pull(EndlessScrollView view, int... ys) {
        view.scrollTo(0, 0);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Each event uses the current uptime as both its down time and its event time. Events
            // go straight to onTouchEvent, bypassing dispatchTouchEvent and any parent
            // interception.
            long now = SystemClock.uptimeMillis();
            view.onTouchEvent(MotionEvent.obtain(now, now, actions[i], 10, ys[i], 0));
        }
    }

    @Test
    public void featuredFeedShowsNewestFirstPagesBackRefreshesAndOpensDetails() throws Exception {
        MainActivity main = MainScreenTest.startMainScreen();
        LinearLayout list = (LinearLayout) main.findViewById(R.id.news_list_list);
        // The expected order is the stub server's featured items, newest first. It mixes news and
        // handbook rows, as the two icon checks below show.
        assertEquals(Arrays.asList("Driving after an ICD implant", "Living with an ICD", "Shocks", "Sports with an ICD"), titles(list));
        View first = list.getChildAt(0);
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        // The expectation is computed from the clock with a day, full month name and year pattern
        // in the default locale, because the first item is dated relative to the current day.
        assertEquals(new SimpleDateFormat("d MMMM y").format(twoDaysAgo.getTime()), text(first, R.id.summery_date));
        assertEquals(View.VISIBLE, first.findViewById(R.id.summery_icon_news).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.summery_icon_handbook).getVisibility());
        assertNotNull(((ImageView) first.findViewById(R.id.summery_image)).getDrawable());

        // A 400 pixel pull from the top starts a refresh. The list is emptied at once and the
        // spinner is shown while the reload is pending.
        pull((EndlessScrollView) main.findViewById(R.id.news_list_scroll_view), 0, 50, 400, 400);
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.refresh_refreshing_spinner).getVisibility());
        // Once pending work has run, the reloaded rows fill the list again, four of them, and the
        // spinner is hidden with GONE.
        AndroidHost.settle();
        assertEquals(4, titles(list).size());
        assertEquals(View.GONE, main.findViewById(R.id.refresh_refreshing_spinner).getVisibility());

        list.getChildAt(0).performClick();
        Activity detail = AndroidHost.next();
        assertEquals(NewsDetailActivity.class, detail.getClass());
        // Tapping the first row starts the detail screen with that item's Id, 1, under
        // NewsDetailActivity.Id. The -1 is only the fallback used if the extra were absent.
        assertEquals(1, detail.getIntent().getIntExtra(NewsDetailActivity.Id, -1));
    }

    @Test
    public void aWindowThatFailedLoadsOnResumeAndResumingAddsNoRowTwice() throws Exception {
        // With the server stopped before launch, the first load fails and the list holds no titled
        // rows.
        server.stop();
        PreferencesHelper.setPreference(MainActivity.GuideStepPreferenceKey, 4);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, AndroidHost.launcherIntent()).setup();
        AndroidHost.settle();
        LinearLayout list = (LinearLayout) controller.get().findViewById(R.id.news_list_list);
        assertEquals(0, titles(list).size());

        // With the server running again, a pause and resume must retry the failed load. A second
        // cycle must not append the same rows again, so the titles must equal the first result
        // exactly.
        server = ContentServer.start();
        controller.pause().resume();
        AndroidHost.settle();
        List<String> titles = titles(list);
        assertEquals(4, titles.size());
        controller.pause().resume();
        AndroidHost.settle();
        assertEquals(titles, titles(list));
    }

    @Test
    public void newsTabListsTheNewsNewestFirst() throws Exception {
        PreferencesHelper.setPreference(MainActivity.GuideStepPreferenceKey, 4);
        // Opens the main screen directly on the news tab. Its list holds only news items, five of
        // them, newest first.
        Activity main = AndroidHost.start(IntentHelper.mainPage(MainActivity.NewsTabIndex));
        LinearLayout list = (LinearLayout) main.findViewById(R.id.news_list_list);
        assertEquals(Arrays.asList("Driving after an ICD implant", "Remote monitoring at home", "Travelling with an ICD",
                "Sports with an ICD", "Support groups meet again"), titles(list));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.summery_icon_news).getVisibility());
    }

    @Test
    public void newsDetailFromALinkShowsTheItemWithItsSourceAndShares() throws Exception {
        // A deep link to news item 1 must route to the news detail activity.
        Activity detail = AndroidHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse("com.tortemex://tortemex/News/Detail/1")));
        assertEquals(NewsDetailActivity.class, detail.getClass());
        View root = detail.findViewById(R.id.root);
        assertEquals("Driving after an ICD implant", text(root, R.id.news_detail_title));
        assertEquals("Author: ", text(root, R.id.news_detail_author_label));
        assertEquals("Editorial team", text(root, R.id.news_detail_author));
        assertEquals("Published: ", text(root, R.id.news_detail_published_label));
        assertTrue(text(root, R.id.news_detail_text).startsWith("Most people may drive again"));
        assertNotNull(((ImageView) root.findViewById(R.id.news_detail_image)).getDrawable());
        assertEquals("Example Heart News", text(root, R.id.news_detail_source));
        Spanned source = (Spanned) ((TextView) root.findViewById(R.id.news_detail_source)).getText();
        // The source label shows the source text, but its URLSpan points at the separate source
        // URL.
        assertEquals("http://www.example.org/driving", source.getSpans(0, source.length(), URLSpan.class)[0].getURL());

        shadowOf(detail).clickMenuItem(R.id.menu_item_share);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share menu item starts an intent wrapping the send intent in EXTRA_INTENT, as a
        // chooser does. The shared text is the title followed by a mobile URL ending in the item
        // Id, 1.
        assertEquals("Driving after an ICD implant http://m.newsportal.example/News/Detail/1",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newsDetailShowsTheSourceUrlWithoutSourceTextAndHidesAMissingSource() throws Exception {
        // Item 3 has a source URL but no source text, so the URL serves as both the visible label
        // and the link target.
        View urlOnly = AndroidHost.start(IntentHelper.GetNewsDetailIntent(3)).findViewById(R.id.root);
        assertEquals("https://www.example.org/travel", text(urlOnly, R.id.news_detail_source));
        Spanned source = (Spanned) ((TextView) urlOnly.findViewById(R.id.news_detail_source)).getText();
        assertEquals("https://www.example.org/travel", source.getSpans(0, source.length(), URLSpan.class)[0].getURL());

        // Item 2 has no source at all, so both the label and its value are hidden with GONE rather
        // than shown empty.
        View none = AndroidHost.start(IntentHelper.GetNewsDetailIntent(2)).findViewById(R.id.root);
        assertEquals(View.GONE, none.findViewById(R.id.news_detail_source_label).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.news_detail_source).getVisibility());
    }
}
