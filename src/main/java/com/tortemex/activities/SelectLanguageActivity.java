/*
 * Lets the user pick the app language from a downloaded list, one button per language with its
 * flag loaded separately. The chosen language is handed to LanguageHelper.setLanguageCode. In the
 * guide, the flow then continues to the user type screen with both auto-selection flags passed on;
 * otherwise it returns to the main screen. The list is saved across recreation and reused on
 * resume unless the language changed. The running download is cancelled when the screen pauses.
 */
package com.tortemex.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tortemex.R;
import com.tortemex.activities.supers.DefaultActivity;
import com.tortemex.classes.MyLanguage;
import com.tortemex.contentStrategy.LanguagesContentStrategy;
import com.tortemex.helpers.GuiHelper;
import com.tortemex.helpers.IntentHelper;
import com.tortemex.helpers.LanguageHelper;
import com.tortemex.helpers.PreferencesHelper;
import com.tortemex.helpers.ToastHelper;
import com.tortemex.tasks.GetImageAsDrawableTask;

import java.util.ArrayList;
import java.util.List;

public class SelectLanguageActivity extends DefaultActivity
{
	/**
	 * Bundle key for the language list kept across recreation.
	 */
	private static final String STATE_KEY_LANGUAGES = "Languages";

	/** Value:bool contains if the screen is used as a guide. */
	/** Default:false */
	public static final String AsGuide = "AsGuide";
	
	/** Value:bool defines if selecting the language was done automatically. */
	/** Default:false */
	public static final String AutoSelected = "LanguageAutoSelected";
	
	protected List<MyLanguage> languages;

	private View root;

	private LayoutInflater inflater;

	private boolean displayAsGuide;
	/**
	 * The running language download. It is cancelled when the screen leaves the front, so a finished
	 * screen neither chooses nor starts the next step; onResume fetches again.
	 */
	private AsyncTask<Void, Void, Void> task;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_language);

		this.root = findViewById(R.id.root);

		Intent intent = getIntent();
		this.displayAsGuide = intent.getBooleanExtra(AsGuide, false);

		this.inflater = this.getLayoutInflater();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Copied into an ArrayList because the bundle accepts only that type; a list not yet
		// downloaded is not saved.
		if (this.languages != null)
			outState.putParcelableArrayList(STATE_KEY_LANGUAGES, new ArrayList<MyLanguage>(this.languages));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null)
			this.languages = savedInstanceState.getParcelableArrayList(STATE_KEY_LANGUAGES);
	}

	@Override
	protected void onPause()
	{
		if (this.task != null)
			this.task.cancel(false);

		super.onPause();
	}

	@Override
	protected void onResume()
	{

		super.onResume();

		// A language change fetches the list again rather than reusing the saved one.
		if (this.languages != null && !this.languageChanged())
			this.updateLanguageListView();
		else
			this.refreshLanguages();
	}

	private void refreshLanguages()
	{
		// Records the language the list is fetched in, before the download starts.
		this.usedLanguageCode = LanguageHelper.getCurrentLanguageCode();

		task = new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{

				// Runs off the main thread; the field can still be assigned after a cancel in
				// onPause and is then reused by onResume.
				SelectLanguageActivity.this.languages = new LanguagesContentStrategy().getAll();

				return null;
			}

			@Override
			protected void onPostExecute(Void param)
			{
				// An empty or failed download still rebuilds the view with its title and text but
				// no buttons.
				if (languages == null || languages.size() == 0)
					ToastHelper.ShowToastDownloadFailed();

				updateLanguageListView();
			}
		};

		task.execute();
	}

	private void updateLanguageListView()
	{
		LinearLayout list = (LinearLayout) root.findViewById(R.id.select_language_list);

		// Cleared first so that a repeated call does not append duplicate buttons.
		list.removeAllViews();

		// Select automatically during the guide when there is only one language.
		if(displayAsGuide && languages != null && languages.size() == 1)
		{
			// Outside the guide, a single language is still listed as a button, unlike a single
			// country, which is always chosen automatically.
			MyLanguage language = languages.get(0);

			this.selectLanguage(language, true);
		}
		else
		{
			// Display guide while not auto selected.
			if(displayAsGuide)
			{
				// When the country was chosen automatically, the step image is replaced with
				// tour_2; otherwise the layout's own image is kept.
				if(getIntent().getBooleanExtra(SelectCountryActivity.AutoSelected, false))
					GuiHelper.SetImage(root, R.id.select_language_tour_number, R.drawable.tour_2);

				GuiHelper.SetViewVisibility(root, R.id.select_language_tour_number, View.VISIBLE);
			}

			GuiHelper.SetTextWithResource(root, R.id.select_language_title, "select_your_language_title");
			GuiHelper.SetTextWithResource(root, R.id.select_language_text, "select_your_language_content");

			if (languages != null)
			{
				for (MyLanguage language : languages)
				{
					View v = inflater.inflate(R.layout.language, null);

					GuiHelper.SetButton(v, R.id.language_button, language.Name);

					final Button button = (Button)v.findViewById(R.id.language_button);

					AsyncTask<String, Void, Drawable> task = new GetImageAsDrawableTask()
					{
						@Override
						protected void onPostExecute(Drawable flag)
						{
							if(flag != null)
							{
								// Half the intrinsic size, so 64x48 becomes 32x24;
								// setCompoundDrawables uses these bounds as given.
								flag.setBounds(0, 0, flag.getIntrinsicWidth() / 2, flag.getIntrinsicHeight() / 2);

								button.setCompoundDrawables(flag, null, null, null);
							}
						}
					};

					task.execute(language.Flag);

					// The whole language object is the tag, so the click handler passes it on
					// without a lookup.
					button.setTag(language);

					button.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							MyLanguage language = (MyLanguage)v.getTag();

							selectLanguage(language, false);
						}

					});

					list.addView(v);
				}
			}
		}

	}

	private void selectLanguage(MyLanguage language, boolean autoSelected)
	{
		// Set before navigating, in both the guide and the non-guide branch.
		LanguageHelper.setLanguageCode(language);

		if (displayAsGuide)
		{
			// Records that the guide has reached its third step.
			PreferencesHelper.setPreference(MainActivity.GuideStepPreferenceKey, 3);

			Intent intent = new Intent(getApplicationContext(), SelectUserTypeActivity.class);

			// The country flag is read from this screen's own intent and forwarded, so the next
			// screen knows about both earlier steps.
			boolean countryAutoSelected = this.getIntent().getBooleanExtra(SelectCountryActivity.AutoSelected, false);

			intent.putExtra(SelectCountryActivity.AutoSelected, countryAutoSelected);
			intent.putExtra(AutoSelected, autoSelected);

			this.startActivity(intent);
		}
		else
		{
			// Outside the guide, the choice returns to the main screen through the intent
			// IntentHelper builds.
			Intent intent = IntentHelper.returnToMain();

			this.startActivity(intent);
		}

		// Finish if automatically selected.
		if(autoSelected)
			this.finish();
	}
}
