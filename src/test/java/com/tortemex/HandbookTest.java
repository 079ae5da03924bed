/*
 * Exercises the handbook tab. It browses a tree of topics into sub-levels and detail pages,
 * searches from the box above the list, and checks that detail markup renders as styled text with
 * links and an inline image. It also checks that GuiHelper.SetText returns for an image tag that
 * is never closed, and that a pull on the detail scroll view reloads the page. The titles helper
 * reads every list child, so each child of handbook_list_list is expected to contain a
 * text_item_title view.
 */
package com.tortemex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.activities.HandbookDetailActivity;
import com.tortemex.activities.MainActivity;
import com.tortemex.androidExtentions.controls.EndlessScrollView;
import com.tortemex.helpers.GuiHelper;
import com.tortemex.helpers.IntentHelper;
import com.tortemex.helpers.PreferencesHelper;
import com.tortemex.stubs.AndroidHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HandbookTest extends ServerTest {

    /**
     * Marks the guide finished with step 4 so the launch is not sent into the guide, then opens
     * the main screen on the handbook tab.
     */
    static Activity startHandbook() throws Exception {
        PreferencesHelper.setPreference(MainActivity.GuideStepPreferenceKey, 4);
        return AndroidHost.start(IntentHelper.mainPage(MainActivity.HandbookTabIndex));
    }

    static List<String> titles(Activity activity) {
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.handbook_list_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.text_item_title));
        }
        return titles;
    }

    /**
     * Touches 10 pixels in from the right edge, halfway down, where the box's trailing icon sits.
     * Only a down event is sent, so the box must act on ACTION_DOWN.
     */
    static void touchIcon(EditText box) {
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.getWidth() - 10, box.getHeight() / 2, 0));
    }

    @Test
    public void browsingOpensSubLevelsAndLeaves() throws Exception {
        Activity root = startHandbook();
        // The top level lists three topics. The first opens another list of children, and the
        // second opens a detail page.
        assertEquals(Arrays.asList("Living with an ICD", "What is an ICD?", "Shocks"), titles(root));

        LinearLayout list = (LinearLayout) root.findViewById(R.id.handbook_list_list);
        list.getChildAt(0).performClick();
        Activity subLevel = AndroidHost.next();
        assertEquals(Arrays.asList("Driving", "Sports and exercise"), titles(subLevel));

        // The root activity's list can still be clicked after the sub-level screen was started.
        list.getChildAt(1).performClick();
        Activity detail = AndroidHost.next();
        assertEquals(HandbookDetailActivity.class, detail.getClass());
        assertEquals("What is an ICD?", text(detail.findViewById(R.id.root), R.id.handbook_detail_title));
    }

    @Test
    public void searchShowsResultsAndTheIconGoesBackOrClears() throws Exception {
        Activity root = startHandbook();
        EditText box = (EditText) root.findViewById(R.id.handbook_list_search_box);
        box.setText("driv");
        // With text typed but no search run, the icon clears the box.
        touchIcon(box);
        assertEquals("", box.getText().toString());

        box.setText("driving");
        // Enter runs the search and opens a result list whose own box still holds the query.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Activity results = AndroidHost.next();
        assertEquals(Arrays.asList("Driving"), titles(results));
        EditText resultBox = (EditText) results.findViewById(R.id.handbook_list_search_box);
        assertEquals("driving", resultBox.getText().toString());

        // On a result screen the same icon closes that screen instead of clearing the box.
        touchIcon(resultBox);
        assertTrue(results.isFinishing());

        // The search matches more than titles: heart rhythm finds a topic whose title does not
        // contain those words.
        box.setText("heart rhythm");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(Arrays.asList("What is an ICD?"), titles(AndroidHost.next()));
    }

    @Test
    public void anImageThatIsNeverClosedStillShowsTheText() throws Exception {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setId(R.id.handbook_detail_text);
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        root.addView(view);
        // SetText runs on its own daemon thread. If it never returned, join gives up after 10
        // seconds and the assertion fails instead of hanging the run, and the daemon flag keeps
        // the stuck thread from holding the JVM open.
        Thread setText = new Thread(() -> GuiHelper.SetText(root, R.id.handbook_detail_text, "See [img]picture"));
        setText.setDaemon(true);
        setText.start();
        setText.join(10000);
        assertFalse(setText.isAlive());
    }

    @Test
    public void detailFromALinkShowsMarkupLinksImagesAndShares() throws Exception {
        // A deep link to guide item 103 opens the handbook detail screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.tortemex://tortemex/Guide/Detail/103"));
        Activity detail = AndroidHost.start(link);
        assertEquals(HandbookDetailActivity.class, detail.getClass());
        View root = detail.findViewById(R.id.root);
        assertEquals("What is an ICD?", text(root, R.id.handbook_detail_title));
        assertEquals("Published: ", text(root, R.id.handbook_detail_published_label));
        assertEquals(View.VISIBLE, root.findViewById(R.id.handbook_detail_hr).getVisibility());
        assertNotNull(((ImageView) root.findViewById(R.id.handbook_detail_image)).getDrawable());

        Spanned text = (Spanned) ((TextView) root.findViewById(R.id.handbook_detail_text)).getText();
        assertTrue(text.toString().startsWith("An ICD is a small device"));
        // The markup yields two style spans, one inline image with a loaded drawable, and links to
        // other guide items through the app's own scheme, 101 first and then 102.
        assertEquals(2, text.getSpans(0, text.length(), StyleSpan.class).length);
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertNotNull(images[0].getDrawable());
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("com.tortemex://tortemex/Guide/Detail/101", links[0].getURL());
        assertEquals("com.tortemex://tortemex/Guide/Detail/102", links[1].getURL());

        shadowOf(detail).clickMenuItem(R.id.menu_item_share);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The shared text is the title followed by a mobile site URL ending in the same Id, 103.
        assertEquals("What is an ICD? http://m.sample-site.example/Guide/Detail/103",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        ((TextView) root.findViewById(R.id.handbook_detail_title)).setText("");
        // The title was blanked just before, so seeing it again after the pull shows that the page
        // was reloaded.
        FeedTest.pull((EndlessScrollView) detail.findViewById(R.id.handbook_detail_scroll_view), 0, 50, 400, 400);
        AndroidHost.settle();
        assertEquals("What is an ICD?", text(root, R.id.handbook_detail_title));
    }
}
