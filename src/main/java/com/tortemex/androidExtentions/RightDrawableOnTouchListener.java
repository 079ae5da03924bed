/*
 * Passes touches on the right-hand compound drawable of an EditText to the subclass's
 * onDrawableTouch. Other touches return false, so the view keeps handling them.
 */
package com.tortemex.androidExtentions;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {
  private int fuzz = 10;
  Drawable drawable;

  public RightDrawableOnTouchListener(EditText view) {
    super();
    Drawable[] drawables = view.getCompoundDrawables();
    // getCompoundDrawables orders left, top, right, bottom, so index 2 is the right drawable;
    // without one, onTouch never forwards.
    if (drawables != null && drawables.length==4)
      this.drawable = drawables[2];
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null) {
      int x = (int) event.getX();
      int y = (int) event.getY();
      Rect bounds = drawable.getBounds();
      // The hit box is widened by fuzz on each side, e.g. width 300, drawable 40 wide, right
      // padding 8: x from 250 to 302 counts.
      int left = v.getWidth() - bounds.width() - fuzz;
      int right = v.getWidth() - v.getPaddingRight() + fuzz;
      int bottomY = v.getHeight() - v.getPaddingBottom() + fuzz;
      int topY = v.getPaddingTop() - fuzz;

      if (x >= left && x <= right && y >= topY && y <= bottomY)
        return onDrawableTouch(event);
    }

    return false;
  }

  public abstract boolean onDrawableTouch(final MotionEvent event);
}
