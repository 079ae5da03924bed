/*
 * Shows the user type step of the guide. It sets resource texts, picks a step image from which
 * earlier steps were chosen automatically, and then waits for a preference change rather than a
 * click of its own. When the userTypeId preference changes while the screen is in front, the guide
 * step becomes 4 and the main screen is started.
 */
package com.tortemex.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.tortemex.R;
import com.tortemex.activities.supers.DefaultActivity;
import com.tortemex.helpers.GuiHelper;
import com.tortemex.helpers.IntentHelper;
import com.tortemex.helpers.PreferencesHelper;

public class SelectUserTypeActivity extends DefaultActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_user_type);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		View root = this.findViewById(R.id.root);

		GuiHelper.SetTextWithResource(root, R.id.select_user_type_title, "select_your_user_type_title");
		GuiHelper.SetTextWithResource(root, R.id.select_user_type_text, "select_your_user_type_text");

		// Exclusive or
		if(getIntent().getBooleanExtra(SelectCountryActivity.AutoSelected, false) ^
			getIntent().getBooleanExtra(SelectLanguageActivity.AutoSelected, false))
		{
			// Exactly one earlier step was automatic, so step three is shown; when both were
			// automatic the next branch shows step two, and when neither was, the layout's image
			// stays.
			GuiHelper.SetImage(root, R.id.select_user_type_tour_number, R.drawable.tour_3);
		}
		else if(getIntent().getBooleanExtra(SelectCountryActivity.AutoSelected, false) &&
				getIntent().getBooleanExtra(SelectLanguageActivity.AutoSelected, false))
		{
			GuiHelper.SetImage(root, R.id.select_user_type_tour_number, R.drawable.tour_2);
		}

		// Registered on resume and removed on pause, so only changes made while this screen is in
		// front start navigation.
		PreferencesHelper.registerOnPreferencedChangedEvent(this);
	}

	/**
	 * Override the on pause.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		PreferencesHelper.unregisterOnPreferencedChangedEvent(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// The key is matched ignoring case, and every other preference change is ignored.
		if(key.equalsIgnoreCase("userTypeId"))
		{
			PreferencesHelper.setPreference(MainActivity.GuideStepPreferenceKey, 4);

			Intent intent = IntentHelper.returnToMain();

			this.startActivity(intent);
		}
	}
}
