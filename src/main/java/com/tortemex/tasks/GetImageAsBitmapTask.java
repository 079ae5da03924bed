/*
 * Loads the image at a single URL as a Bitmap through ImageHelper, off the UI thread. The result
 * is null when the task is given anything other than exactly one URL.
 */
package com.tortemex.tasks;

import android.graphics.Bitmap;

import com.tortemex.helpers.ImageHelper;
import com.tortemex.helpers.LogHelper;

public class GetImageAsBitmapTask extends SupportAsyncTask<String, Void, Bitmap> {
	@Override
	protected Bitmap doInBackground(String... params) {		
		Bitmap result = null;
		
		// Params should only have 1 key, if false, log an error
		if(params.length != 1){
			LogHelper.Error("GetImageAsBitmapTask.doInBackground", "Parameter did not contain 1 url but '" + params.length + "'.");
			return result;
		}
		
		String url = params[0];
		
		result = ImageHelper.GetImageAsBitmap(url);		
		return result;
	}	
}
