/*
 * Lets the user pick a country. The list is first downloaded on a background task, then one button
 * per country is built, each with its flag loaded separately. The chosen id is stored as a
 * preference, and the language screen starts next with the guide flag this screen was given. When
 * exactly one country exists, it is chosen automatically and this screen finishes itself. The list
 * is kept through the saved instance state, so a resume shows it again without a new download
 * unless the language changed.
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
import com.tortemex.classes.Country;
import com.tortemex.contentStrategy.CountriesContentStrategy;
import com.tortemex.helpers.GuiHelper;
import com.tortemex.helpers.LanguageHelper;
import com.tortemex.helpers.LogHelper;
import com.tortemex.helpers.PreferencesHelper;
import com.tortemex.helpers.ToastHelper;
import com.tortemex.tasks.GetImageAsDrawableTask;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryActivity extends DefaultActivity
{
	/**
	 * Bundle key for the country list kept across recreation; putParcelableArrayList requires
	 * Country to be Parcelable.
	 */
	private static final String STATE_KEY_COUNTRIES = "Countries";

	/** Value:bool contains if the screen is used as a guide. */
	/** Default:false */
	public static final String AsGuide = "AsGuide";
	
	/** Value:bool defines if selecting the country was done automatically. */
	/** Default:false */
	public static final String AutoSelected = "CountryAutoSelected";
	
	/**
	 * Preference key holding the selected country id.
	 */
	public static final String CountryPreferenceKey = "countryId";
	
	protected List<Country> countries;
	
	private boolean displayAsGuide;
	/**
	 * The running country download. It is cancelled when the screen leaves the front, so a finished
	 * screen neither chooses nor starts the next step; onResume fetches again.
	 */
	private AsyncTask<Void, Void, Void> task;
	
	private View root;
	
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_country);
		
		this.root = findViewById(R.id.root);

		Intent intent = getIntent();
		this.displayAsGuide = intent.getBooleanExtra(AsGuide, false);

		inflater = this.getLayoutInflater();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// The list is copied into an ArrayList because the bundle accepts only that type; a list
		// not yet downloaded is not saved, so a restored screen fetches again.
		if (this.countries != null)
			outState.putParcelableArrayList(STATE_KEY_COUNTRIES, new ArrayList<Country>(this.countries));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null)
			this.countries = savedInstanceState.getParcelableArrayList(STATE_KEY_COUNTRIES);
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
		// Reuses a list from an earlier download or from restored state; when there is none, or
		// the language changed, it downloads again.
		if (this.countries != null && !this.languageChanged())
			this.updateCountryListView();
		else
			this.refreshCountries();

		super.onResume();
	}

	private void refreshCountries()
	{
		// Records the language the list is fetched in, before the download starts.
		this.usedLanguageCode = LanguageHelper.getCurrentLanguageCode();

		task = new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				
				// Runs off the main thread; the field can still be assigned after a cancel in
				// onPause, and onResume then shows it without downloading.
				SelectCountryActivity.this.countries = new CountriesContentStrategy().getAll();

				return null;
			}

			@Override
			protected void onPostExecute(Void param)
			{				
				// An empty or failed download still rebuilds the view, which then shows the title
				// and text with no buttons.
				if (countries == null || countries.size() == 0)
					ToastHelper.ShowToastDownloadFailed();

				updateCountryListView();
			}
		};

		task.execute();
	}
	
	private void updateCountryListView()
	{
		LinearLayout list = (LinearLayout) root.findViewById(R.id.select_country_list);

		// Cleared first so that a repeated call does not append duplicate buttons.
		list.removeAllViews();

		// A single country is chosen without asking, in or out of the guide; zero countries fall
		// through to an empty list.
		if(countries != null && countries.size() == 1)
		{
			Country country = countries.get(0);
			
			this.selectCountry(country.Id, true);
		}
		else
		{
			// Display guide while not auto selected.
			if(displayAsGuide)
			{
				GuiHelper.SetViewVisibility(root, R.id.select_country_tour_number, View.VISIBLE);
			}
			
			GuiHelper.SetTextWithResource(root, R.id.select_country_title, "select_your_country_title");
			GuiHelper.SetTextWithResource(root, R.id.select_country_text, "select_your_country_content");
			
			if (countries != null)
			{			
				for(Country country : countries)
				{
					View v = inflater.inflate(R.layout.language, null);

					GuiHelper.SetButton(v, R.id.language_button, country.Name);

					final Button button = (Button)v.findViewById(R.id.language_button);

					// Each flag loads on its own task and is attached when ready; a null result
					// leaves the button without an image.
					AsyncTask<String, Void, Drawable> task = new GetImageAsDrawableTask()
					{
						@Override
						protected void onPostExecute(Drawable flag)
						{
							if(flag != null)
							{
								// The bounds are half the intrinsic size, so 64x48 becomes 32x24;
								// setCompoundDrawables draws with these bounds as given.
								flag.setBounds(0, 0, flag.getIntrinsicWidth() / 2, flag.getIntrinsicHeight() / 2);
								
								button.setCompoundDrawables(flag, null, null, null);
							}
						}
					};

					task.execute(country.Flag);
				
					// The id travels in the tag, boxed as an Integer, and is unboxed in the click
					// handler.
					button.setTag(country.Id);

					button.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{	
							int id = (Integer) v.getTag();
							
							selectCountry(id,false);												
						}

					});
					
					list.addView(v);
				}
			}
		}
	}
	
	private void selectCountry(int countryId, boolean autoSelected)
	{
		LogHelper.Info("SelectCountryActivity:onClick", "Setting country code to " + countryId);

		PreferencesHelper.setPreference(CountryPreferenceKey, countryId);
		
		if(displayAsGuide)
		{
			// Records that the guide has reached its second step.
			PreferencesHelper.setPreference(MainActivity.GuideStepPreferenceKey, 2);
		}
		
		Intent intent = new Intent(getApplicationContext(), SelectLanguageActivity.class);
		// Both flags go along so the language screen can decide on auto-selection and on its step
		// image.
		intent.putExtra(AsGuide, displayAsGuide);
		intent.putExtra(AutoSelected, autoSelected);
		
		startActivity(intent);	
		
		// Finish if automatically selected.
		if(autoSelected)
			this.finish();
	}
}
