/*
 * Opens the guide: the continue button records guide step 1 and opens the country screen in guide
 * mode. The texts are set from resources on every resume, before the base class resume runs.
 */
package com.tortemex.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tortemex.R;
import com.tortemex.activities.supers.DefaultActivity;
import com.tortemex.helpers.GuiHelper;
import com.tortemex.helpers.PreferencesHelper;

public class WelcomeActivity extends DefaultActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.welcome);

		View root = findViewById(R.id.root);
		
		Button button = (Button)root.findViewById(R.id.welcome_button);
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			// setHeight takes pixels, so platforms older than Honeycomb get a fixed 30-pixel
			// button.
			button.setHeight(30);
		}

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PreferencesHelper.setPreference(MainActivity.GuideStepPreferenceKey, 1);

				Intent intent = new Intent(getApplicationContext(), SelectCountryActivity.class);
				
				// Guide mode makes the country screen show its step marker and pass the flag on to
				// the language screen.
				intent.putExtra(SelectCountryActivity.AsGuide, true);

				WelcomeActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume()
	{
		View root = findViewById(R.id.root);

		GuiHelper.SetTextWithResource(root, R.id.welcome_title, "welcomemsg");
		GuiHelper.SetTextWithResource(root, R.id.welcome_text, "welcometext");
		GuiHelper.SetButtonWithResource(root, R.id.welcome_button, "continuebutton");

		super.onResume();
	}
}
