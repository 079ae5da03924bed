/*
 * Highlights one view at a time by setting its background color: choosing a new view repaints the
 * previous one with the unselected color, then paints the new one. Colors are resolved from the
 * application's resources, default to R.color.green_gray and R.color.white, and the selected
 * view's tag can be read back.
 */
package com.tortemex.androidExtentions;

import android.content.res.Resources;
import android.view.View;

import com.tortemex.R;
import com.tortemex.application.IcdAppApplication;
import com.tortemex.helpers.LogHelper;

public class SelectionIndicator {
  /**
   * A value of 0 means the color could not be loaded; select and unSelect then log a warning and
   * leave the background unchanged, which also happens for a color whose resolved value is 0.
   */
  private int selectedColor = 0;
  private int unSelectedColor = 0;
  private View selectedView;

  public SelectionIndicator () {
    this.SetSelectedColor(R.color.green_gray); //Set the default selected color.
    this.SetUnSelectedColor(R.color.white); //set the default unselected color.
  }

  public Object getViewTag() {
    return this.selectedView == null ? null : this.selectedView.getTag();
  }

  public void SetSelectedColor(int colorID) {
    Resources resources = IcdAppApplication.getAppContext().getResources();

    if (resources!=null) {
      this.selectedColor = resources.getColor(colorID);
    }
    else {
      LogHelper.Error(this.getClass(), "setSelectedColor", "unable to get resources");
    }
  }

  public void SetUnSelectedColor(int colorID) {
    Resources resources = IcdAppApplication.getAppContext().getResources();

    if (resources!=null) {
      this.unSelectedColor = resources.getColor(colorID);
    }
    else {
      LogHelper.Error(this.getClass(), "setUnSelectedColor", "unable to get resources");
    }
  }

  /**
   * The first call logs an unselect warning, since no view was held yet; passing null repaints the
   * old view and select logs a warning.
   */
  public void SetSelectedView(View view) {
    unSelect(this.selectedView);
    this.selectedView = view;
    select(view);
  }

  private void select(View view) {
    if (view == null) {
      LogHelper.Warning(this.getClass(), "select", "no view supplied");
    }
    else if (this.selectedColor == 0) {
      LogHelper.Warning(this.getClass(), "select", "color not loaded");
    }
    else {
      view.setBackgroundColor(this.selectedColor);
    }
  }

  private void unSelect(View view) {
    if (view == null) {
      LogHelper.Warning(this.getClass(), "unselect", "no view supplied");
    }
    else if (this.unSelectedColor == 0) {
      LogHelper.Warning(this.getClass(), "unselect", "color not loaded");
    }
    else {
      view.setBackgroundColor(this.unSelectedColor);
    }
  }
}
