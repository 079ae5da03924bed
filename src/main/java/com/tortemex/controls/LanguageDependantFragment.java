/*
 * Base fragment that records the app language code in use when it is created and keeps it across
 * saved instance state. Subclasses call languageChanged to learn whether the current language
 * differs from the recorded one, for example after returning to the fragment.
 */
package com.tortemex.controls;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.tortemex.helpers.LanguageHelper;

public abstract class LanguageDependantFragment extends Fragment{
    private static final String STATE_LANGUAGE_CODE = "languageCode";
    protected String usedLanguageCode = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded on creation as the language the fragment's content is built with.
        usedLanguageCode = LanguageHelper.getCurrentLanguageCode();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_LANGUAGE_CODE, usedLanguageCode);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved code replaces the one onCreate just read, because onActivityCreated runs
            // after onCreate; a fragment re-created after a language switch therefore still
            // reports the change.
            usedLanguageCode = savedInstanceState.getString(STATE_LANGUAGE_CODE);
        }
    }

    protected boolean languageChanged(){
        // Returns false while no code is recorded; otherwise it compares with the current code,
        // ignoring case.
        return  (usedLanguageCode != null && !usedLanguageCode.equalsIgnoreCase(LanguageHelper.getCurrentLanguageCode()));
    }


}
