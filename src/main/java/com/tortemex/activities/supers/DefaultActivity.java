package com.tortemex.activities.supers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tortemex.helpers.LanguageHelper;

/**
 * The same language tracking as DefaultActionBarActivity, for fragment activities that have no
 * action bar.
 */
public abstract class DefaultActivity extends FragmentActivity {

  //  region "CONSTANTS"
  private static final String STATE_LANGUAGE_CODE = "languageCode";
  //  endregion



  //  region "Data members"
  protected String usedLanguageCode;
  protected Context context;
  //  endregion



  //region "Protected overrides"
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState); //Call super.

    // The application context outlives this activity, so subclasses can keep it without holding on
    // to the activity.
    this.context = getApplicationContext();

    //Set the used language to be the current language.
    this.usedLanguageCode = LanguageHelper.getCurrentLanguageCode();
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
    // A null stored code counts as unchanged. Case is ignored in the comparison.
    return this.usedLanguageCode != null
            && !this.usedLanguageCode.equalsIgnoreCase(LanguageHelper.getCurrentLanguageCode());
  }
  //endregion
}
