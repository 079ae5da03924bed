/*
 * Shows one handbook item and reloads it on demand. refresh() runs from onCreate, from a
 * pull-to-refresh on the scroll view, and from onResume when languageChanged() reports true. It
 * sets the title, then runs a background task that works out the item id from the launching intent
 * and fetches the item. On the UI thread the result fills the image, the optional published date,
 * the text, the title, the separator and the share text. A null result instead shows the
 * download-failed toast.
 */
package com.tortemex.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.tortemex.R;
import com.tortemex.activities.supers.DefaultActionBarActivity;
import com.tortemex.androidExtentions.controls.EndlessScrollView;
import com.tortemex.androidExtentions.controls.OnRefreshListener;
import com.tortemex.androidExtentions.controls.PullToRefreshBar;
import com.tortemex.classes.HandbookItem;
import com.tortemex.contentStrategy.HandbookContentStrategy;
import com.tortemex.contentStrategy.ResourcesContentStrategy;
import com.tortemex.controls.ShareButtonFragment;
import com.tortemex.helpers.GuiHelper;
import com.tortemex.helpers.LogHelper;
import com.tortemex.helpers.ToastHelper;

import java.text.SimpleDateFormat;

public class HandbookDetailActivity extends DefaultActionBarActivity {

    /**
     * Intent extra key for the item id when the activity is not opened through a VIEW URI; the
     * value is read as an int with -1 as the "absent" default.
     */
    public static String Id = "Id";

    private EndlessScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.handbook_detail);

        //initialise scroll
        scrollView = (EndlessScrollView) findViewById(R.id.handbook_detail_scroll_view);
        // A pull-to-refresh runs the same load path as the first load in onCreate.
        scrollView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        PullToRefreshBar refreshVisuals = (PullToRefreshBar) findViewById(R.id.handbook_detail_refresh_bar);
        // The bar is registered for the scroll view's refresh-visual callbacks, so it shows the
        // pull and refresh states.
        scrollView.setOnRefreshVisualsListener(refreshVisuals);

        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title and labels come from language resources, so after a language change the page
        // is loaded again to pick up the new texts.
        if (languageChanged()) {
            refresh();
        }
    }

    private void refresh() {
        String title = ResourcesContentStrategy.getResourceValue("icd_guide_title_label");
        this.setTitle(title);

        // root and shareFragment are looked up on the UI thread before the task starts and kept
        // final so the task's UI-thread callbacks can use them.
        final View root = findViewById(R.id.root);

        final ShareButtonFragment shareFragment = (ShareButtonFragment) getSupportFragmentManager().findFragmentById(R.id.handbook_detail_share);

        //start async task to load the HandbookItem asynchronously
        new AsyncTask<Void, Void, HandbookItem>() {
            @Override
            protected HandbookItem doInBackground(Void... params) {
                Intent intent = HandbookDetailActivity.this.getIntent();

                int id = -1;
                // A VIEW URI whose last path segment is "42" gives id 42; a non-numeric segment is
                // logged and leaves id at -1. A URI with no segments gives null, which parseInt
                // also rejects with NumberFormatException.
                if(Intent.ACTION_VIEW.equals(intent.getAction()))
                {
                    Uri data = intent.getData();
                    String idString = data.getLastPathSegment();

                    try {
                        id = Integer.parseInt(idString);
                    } catch (NumberFormatException e) {
                        LogHelper.Error("HandbookDetailActivity:onCreate", "Unable to parse the int from the url '" + data.toString() + "'.", e);
                    }
                }
                else {
                    //get id from the intent
                    id = intent.getIntExtra(HandbookDetailActivity.Id, -1);
                }

                //start downloading page
                HandbookItem item = null;

                // With no usable id the task is cancelled, and onCancelled shows the failure as
                // onPostExecute would.
                if (id == -1) {
                    LogHelper.Error("HandbookDetailActivity:onCreate", "Started Handbook detail without id");
                    this.cancel(true);
                } else {
                    // The fetch runs on the background thread; a null result here reaches
                    // onPostExecute and is shown as a failed download.
                    item = new HandbookContentStrategy().get(id);
                }

                return item;
            }

            @Override
            @SuppressLint("SimpleDateFormat")
            protected void onPostExecute(HandbookItem item) {
                // Runs before the null check so the pull-to-refresh state ends on success and on
                // failure alike.
                scrollView.refreshFinished();

                if (item == null) {
                    ToastHelper.ShowToastDownloadFailed();
                } else {
                    GuiHelper.SetImage(root, R.id.handbook_detail_image, item.ImageHeader);

                    // The published label and date are filled only when the item has a date;
                    // otherwise those views are left untouched.
                    if(item.Date != null) {
                        String label = ResourcesContentStrategy.getResourceValue("icdnews_detailpage_published");
                        GuiHelper.SetText(root, R.id.handbook_detail_published_label, label + ": ");

                        // The pattern gives the day number, the full month name and the year,
                        // formatted in the default locale.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMMM y");
                        GuiHelper.SetText(root, R.id.handbook_detail_published, simpleDateFormat.format(item.Date));
                    }

                    GuiHelper.SetText(root, R.id.handbook_detail_text, item.Text, true);
                    GuiHelper.SetText(root, R.id.handbook_detail_title, item.Title, true);
                    GuiHelper.SetViewVisibility(root, R.id.handbook_detail_hr, View.VISIBLE);

                    // findFragmentById returns null when no fragment with that id is attached, so
                    // the share text is only set when the share fragment exists.
                    if(shareFragment != null) {
                        //set the share text
                        String link = " http://m.sample-site.example/Guide/Detail/" + item.Id;
                        shareFragment.SetText(item.Title + link);
                    }
                }
            }

            @Override
            protected void onCancelled() {
                // Without an id there is nothing to show; this ends the refresh and tells the user.
                onPostExecute(null);
            }

        }.execute();
    }
}
