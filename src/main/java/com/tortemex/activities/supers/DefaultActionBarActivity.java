package com.tortemex.activities.supers;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.tortemex.R;
import com.tortemex.helpers.LanguageHelper;

/**
 * Base for action-bar screens. It records the language code at creation so subclasses can call
 * languageChanged() to detect a later language switch.
 */
public abstract class DefaultActionBarActivity extends ActionBarActivity {

//  region "Constants"
  private static final String STATE_LANGUAGE_CODE = "languageCode";
//  endregion



//  region "Properties"
  private String usedLanguageCode;
//  endregion



//  region "Protected overrides"
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState); //Call super.

    //Set the used language to be the current language.
    this.usedLanguageCode = LanguageHelper.getCurrentLanguageCode();

    //Set the top bar to the layout image.
    Drawable image  = getResources().getDrawable(R.drawable.top_bar);
    getSupportActionBar().setBackgroundDrawable(image);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState); //Call super.

    //Save the language code.
    outState.putString(STATE_LANGUAGE_CODE, this.usedLanguageCode);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState); //Call super.

    //Load the language code.
    this.usedLanguageCode = savedInstanceState.getString(STATE_LANGUAGE_CODE);
  }
  //endregion



//  region "Protected methods"
  /**
   * Returns whether the current language differs from the language used when this activity was created.
   * @return Whether the language has changed.
   */
  protected boolean languageChanged() {
    // A null code, e.g. one restored from a bundle without the key, counts as unchanged. Case is
    // ignored, so "EN" and "en" match.
    return this.usedLanguageCode != null
            && !this.usedLanguageCode.equalsIgnoreCase(LanguageHelper.getCurrentLanguageCode());
  }
  //endregion

  //region "Public overrides"
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch(item.getItemId()) {
      // The action bar's home (up) arrow is handled like the back key.
      case android.R.id.home:
        onBackPressed(); //Call the on back pressed that will return to the previous screen.
        return true; //Has been handled.
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void setTitle(CharSequence title) {
    // Only the action bar title is set. super.setTitle is never called, so the activity's own
    // title stays as it was.
    getSupportActionBar().setTitle(title);
  }
  //endregion
}
