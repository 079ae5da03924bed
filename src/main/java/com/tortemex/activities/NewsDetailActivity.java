/*
 * Shows one news item in detail. The item id comes either from the last segment of a link the
 * screen was opened with or from an intent extra. The item is then fetched on a background task
 * and written into the layout on the main thread. refresh() runs on creation, on a pull-to-refresh
 * gesture and on resume after a language change, and each run resets the title and starts a new
 * fetch. A missing id or a failed fetch ends the refresh animation and shows a download-failed
 * toast instead of content.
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
import com.tortemex.classes.NewsItem;
import com.tortemex.contentStrategy.NewsContentStrategy;
import com.tortemex.contentStrategy.ResourcesContentStrategy;
import com.tortemex.controls.ShareButtonFragment;
import com.tortemex.helpers.GuiHelper;
import com.tortemex.helpers.LogHelper;
import com.tortemex.helpers.ToastHelper;

import java.text.SimpleDateFormat;

public class NewsDetailActivity extends DefaultActionBarActivity
{
	private NewsContentStrategy contentStrategy = new NewsContentStrategy();
	/**
	 * Intent extra key under which callers pass the numeric news item id; it is read with a
	 * default of -1, which counts as no id.
	 */
	public static String Id = "Id";

	private EndlessScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);

		this.scrollView = (EndlessScrollView)findViewById(R.id.news_detail_scroll_view);

		// Pulling the scroll view down reruns the whole load, while the bar registered below only
		// draws the pull feedback.
		scrollView.setOnRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				NewsDetailActivity.this.refresh();
			}
		});

		PullToRefreshBar refreshVisuals = (PullToRefreshBar)findViewById(R.id.news_detail_refresh_bar);
		scrollView.setOnRefreshVisualsListener(refreshVisuals);

		this.refresh();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if(languageChanged())
			this.refresh();
	}

	private void refresh()
	{
		String title = ResourcesContentStrategy.getResourceValue("icd_news_title_label");
		this.setTitle(title);

		AsyncTask<Void, Void, NewsItem> task = new AsyncTask<Void, Void, NewsItem>()
		{
			@Override
			protected NewsItem doInBackground(Void... params)
			{
				// Get the news item to show.
				Intent intent = getIntent();

				// -1 marks a missing id and stays so when the link's last segment is not a number:
				// a link ending in "/42" yields 42, but one ending in "/abc" leaves -1 and only
				// logs the parse error.
				int id = -1;

				if(Intent.ACTION_VIEW.equals(intent.getAction())) //If we have been opened from a link.
				{
					Uri data = intent.getData();

					String idString = data.getLastPathSegment();

					try
					{
					id = Integer.parseInt(idString);
					}
					catch(NumberFormatException e)
					{
						LogHelper.Error("HandbookDetailActivity:onCreate"	, "Unable to parse the int from the url '" + data.toString() + "'.", e);
					}
				}
				else
				{
					id = intent.getIntExtra(Id, -1);
				}

				NewsItem newsItem = null;
				if (id == -1)
				{
					LogHelper.Error("HandbookDetailActivity:onCreate", "Started Handbook detail without id");
					// Cancelling makes the framework call onCancelled instead of onPostExecute,
					// which leads to the failure path with a null item.
					this.cancel(true);
				}
				else
				{
					newsItem = contentStrategy.get(id);
				}

				return newsItem;
			}

			@Override
			@SuppressLint("SimpleDateFormat")
			protected void onPostExecute(NewsItem newsItem)
			{
				// Runs before the null check so the pull-to-refresh state ends on success and
				// failure alike.
				scrollView.refreshFinished();

				if(newsItem == null)
				{
					ToastHelper.ShowToastDownloadFailed();
				}
				else
				{
					// Show the result.
					View root = findViewById(R.id.root);

					GuiHelper.SetImage(root, R.id.news_detail_image, newsItem.ImageHeader);

					String label;

					// Get the correct labels.
					label = ResourcesContentStrategy.getResourceValue("icdnews_detailpage_author");
					GuiHelper.SetText(root, R.id.news_detail_author_label, label + ": ");

					String sourceText = newsItem.SourceText;

					// Without a display text, the raw URL is shown as the source.
					if(sourceText == null)
					{
						sourceText = newsItem.SourceUrl;
					}

					// Display urls correctly (add http:// if neither http:// nor https:// is there).
					String sourceUrl = newsItem.SourceUrl;

					if(sourceUrl != null && sourceUrl.length() > 0)
					{
						if(!sourceUrl.startsWith("http://") && !sourceUrl.startsWith("https://"))
							sourceUrl = "http://" + sourceUrl;

						sourceText = "<a href=\"" + sourceUrl + "\">" + sourceText + "</a>";
					}

					final String source = sourceText;

					GuiHelper.SetText(root, R.id.news_detail_author, newsItem.Author, true);

					if(newsItem.Date != null)
					{
						label = ResourcesContentStrategy.getResourceValue("icdnews_detailpage_published");
						GuiHelper.SetText(root, R.id.news_detail_published_label, label + ": ");


						// The pattern gives an unpadded day, the full month name and the year;
						// when Date is null, the published rows are left as the layout has them.
						SimpleDateFormat format = new SimpleDateFormat("d MMMM y");
						GuiHelper.SetText(root, R.id.news_detail_published, format.format(newsItem.Date));
					}

					// The source rows are hidden only when both SourceText and SourceUrl are null
					// or empty.
					if(source != null && source.length() > 0)
					{
						label = ResourcesContentStrategy.getResourceValue("icdnews_detailpage_source");
						GuiHelper.SetText(root, R.id.news_detail_source_label, label + ": ");
						GuiHelper.SetText(root, R.id.news_detail_source, source, true);
					}
					else
					{
						GuiHelper.SetViewVisibility(root, R.id.news_detail_source_label, View.GONE);
						GuiHelper.SetViewVisibility(root, R.id.news_detail_source, View.GONE);
					}

					GuiHelper.SetText(root, R.id.news_detail_text, newsItem.Text, true);
					GuiHelper.SetText(root, R.id.news_detail_title, newsItem.Title, true);

					GuiHelper.SetViewVisibility(root, R.id.news_detail_hr, View.VISIBLE);

					ShareButtonFragment shareFragment = (ShareButtonFragment)getSupportFragmentManager().findFragmentById(R.id.news_detail_share);

					// The share fragment may be absent from the layout, so its text is set only
					// when it is found.
					if(shareFragment != null)
					{
						// The shared text is the title followed by a space and a fixed mobile-site
						// address ending in the item's id.
						String link = " http://m.newsportal.example/News/Detail/" + newsItem.Id;
						shareFragment.SetText(newsItem.Title + link);
					}
				}
			}

			@Override
			protected void onCancelled()
			{
				// Without an id there is nothing to show; this ends the refresh and tells the user.
				onPostExecute(null);
			}
		};

		task.execute();
	}
}
