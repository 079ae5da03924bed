/*
 * Supplies images for Html.fromHtml by starting a GetImageAsDrawableTask for each source and
 * blocking on its result, so the caller waits for every image. An interrupted or failed load is
 * logged and yields null.
 */
package com.tortemex.androidExtentions;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.tortemex.helpers.LogHelper;
import com.tortemex.tasks.GetImageAsDrawableTask;

import java.util.concurrent.ExecutionException;

public class MyImageGetter implements Html.ImageGetter {
  @Override
  public Drawable getDrawable(String source) {
    GetImageAsDrawableTask getImageTask = new GetImageAsDrawableTask();
    getImageTask.executeSpecial(source);

    try {
      return getImageTask.get();
    } catch (InterruptedException e) {
      LogHelper.Error("MyImageGetter:getDrawable", "An interrupted exception has occurd for '" + source + "'", e);
    } catch (ExecutionException e) {
      LogHelper.Error("MyImageGetter:getDrawable", "An execution exception has occurd for '" + source + "'", e);
    }

    return null;
  }
}
