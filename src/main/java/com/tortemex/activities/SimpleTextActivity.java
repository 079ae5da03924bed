/*
 * Shows a title and a body text whose resource keys arrive in the titleKey and textKey intent
 * extras; both are looked up again each time the screen comes to the front.
 */
package com.tortemex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortemex.R;
import com.tortemex.activities.supers.DefaultActionBarActivity;
import com.tortemex.helpers.GuiHelper;

public class SimpleTextActivity extends DefaultActionBarActivity
{
	/**
	 * Intent extra keys whose values are resource keys, not the texts themselves.
	 */
	public static String titleKey = "titleKey";
	public static String textKey = "textKey";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.simple_text);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Get the item to display.
		Intent intent = getIntent();

		String titleResourceKey = intent.getStringExtra(titleKey);
		String textResourceKey = intent.getStringExtra(textKey);

		View root = this.findViewById(R.id.root);

		GuiHelper.SetTextWithResource(root, R.id.simple_text_title, titleResourceKey, true);		
		GuiHelper.SetTextWithResource(root, R.id.simple_text_text, textResourceKey, true);
	}
}
