/*
 * Language-aware fragment base that listens for shared preference changes only while resumed: it
 * registers in onResume and unregisters in onPause. Subclasses supply onSharedPreferenceChanged.
 */
package com.tortemex.controls;

import android.content.SharedPreferences;

import com.tortemex.helpers.PreferencesHelper;

public abstract class PreferenceAwareFragment extends LanguageDependantFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onResume() {
        super.onResume();
        PreferencesHelper.registerOnPreferencedChangedEvent(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PreferencesHelper.unregisterOnPreferencedChangedEvent(this);
    }
}
