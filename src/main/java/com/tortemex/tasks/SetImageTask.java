/*
 * Fetches a Bitmap from one URL on a background thread, then sets it on the ImageView supplied at
 * construction. onPostExecute does the setting, so it runs on the UI thread.
 */
package com.tortemex.tasks;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tortemex.helpers.ImageHelper;
import com.tortemex.helpers.LogHelper;

public class SetImageTask extends SupportAsyncTask<String, Void, Bitmap> {
	private ImageView imageView;
	
	public SetImageTask(ImageView imageView){
		super();
		this.imageView = imageView;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {		
		Bitmap result = null;
		
		// Params should only have 1 key, if false, log an error
		if(params.length != 1){
			LogHelper.Error("SetImageTask.doInBackground", "Parameter did not contain 1 url but '" + params.length + "'.");
			return result;
		}
		
		String url = params[0];
		
		result = ImageHelper.GetImageAsBitmap(url);		
		return result;
	}
	
	@Override
	protected void onPostExecute(Bitmap img) {
		// img is null when the URL count was wrong or ImageHelper returned nothing. In that case
		// the view keeps whatever image it already showed.
		if(img != null){
			imageView.setImageBitmap(img);
		}else{
			LogHelper.Warning("SetImageTask.onPostExecute", "Image not found, not" +
															"setting the image on ui.");
		}
	}
}
