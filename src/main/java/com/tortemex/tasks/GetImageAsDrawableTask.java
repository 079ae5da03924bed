/*
 * Loads the image at a single URL as a Drawable through ImageHelper, on a background thread. A
 * call with zero or several URLs logs an error and yields null.
 */
package com.tortemex.tasks;

import android.graphics.drawable.Drawable;

import com.tortemex.helpers.ImageHelper;
import com.tortemex.helpers.LogHelper;

public class GetImageAsDrawableTask extends SupportAsyncTask<String, Void, Drawable> {
	@Override
	protected Drawable doInBackground(String... params) {		
		Drawable result = null;
		
		// Params should only have 1 key, if false, log an error
		if(params.length != 1){
			LogHelper.Error("GetImageAsDrawableTask.doInBackground", "Parameter did not contain 1 url but '" + params.length + "'.");
			return result;
		}
		
		String url = params[0];
		
		result = ImageHelper.getImageAsDrawable(url);		
		return result;
	}	
}
