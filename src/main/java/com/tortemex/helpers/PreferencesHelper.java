/*
 * Wraps one private SharedPreferences file of the application context in static typed getters and
 * setters. Each call fetches the file through GetSharedPreferences, and each setter opens an
 * editor, writes or removes one key and commits before returning. Which overload runs depends on
 * the static type of the value or default, so a key has to be read through the overload matching
 * the type it was stored with. Listeners registered here get change callbacks for this same file.
 */
package com.tortemex.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortemex.application.IcdAppApplication;

public class PreferencesHelper {

    /**
     * All keys of this helper share this one file, so two features using the same key string
     * overwrite each other.
     */
    private static final String PreferenceFile = "preferenceFile.xml";

    private PreferencesHelper() {
    }

    private static synchronized SharedPreferences GetSharedPreferences() {
        // The application context lets receivers and services use this without an activity;
        // MODE_PRIVATE keeps the file to this app.
        return IcdAppApplication.getAppContext().getSharedPreferences(PreferenceFile, Context.MODE_PRIVATE);
    }

    public static synchronized void setPreference(String preferenceKey, int value) {
        SharedPreferences sp = GetSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(preferenceKey, value);
        // commit writes synchronously on the calling thread, so the value is saved when
        // setPreference returns, at the cost of blocking that thread for the write.
        editor.commit();
    }

    public static synchronized void setPreference(String preferenceKey, long value) {
        SharedPreferences sp = GetSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(preferenceKey, value);
        editor.commit();
    }

    public static synchronized void setPreference(String preferenceKey, String value) {
        SharedPreferences sp = GetSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(preferenceKey, value);
        editor.commit();
    }

    public static synchronized void setPreference(String preferenceKey, boolean value) {
        SharedPreferences sp = GetSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(preferenceKey, value);
        editor.commit();
    }

    public static synchronized int getPreference(String preferenceKey, int defaultValue) {
        SharedPreferences sp = GetSharedPreferences();
        // Returns the default when the key is absent; SharedPreferences throws ClassCastException
        // if the key holds another type, such as a String read through this int overload.
        return sp.getInt(preferenceKey, defaultValue);
    }

    public static synchronized long getPreference(String preferenceKey, long defaultValue) {
        SharedPreferences sp = GetSharedPreferences();
        return sp.getLong(preferenceKey, defaultValue);
    }

    public static synchronized String getPreference(String preferenceKey, String defaultValue) {
        SharedPreferences sp = GetSharedPreferences();
        return sp.getString(preferenceKey, defaultValue);
    }

    public static synchronized boolean getPreference(String preferenceKey, boolean defaultValue) {
        SharedPreferences sp = GetSharedPreferences();
        return sp.getBoolean(preferenceKey, defaultValue);
    }

    public static synchronized void removePreference(String preferenceKey) {
        SharedPreferences sp = GetSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(preferenceKey);
        editor.commit();
    }

    public static synchronized boolean isSet(String preferencekey) {
        SharedPreferences sp = GetSharedPreferences();
        // True once any value of any type is stored under the key, until removePreference deletes
        // it.
        return sp.contains(preferencekey);
    }

    public static synchronized void registerOnPreferencedChangedEvent(SharedPreferences.OnSharedPreferenceChangeListener changesListener) {
        // SharedPreferences keeps only a weak reference to the listener, so the caller must hold
        // its own reference or callbacks stop after garbage collection.
        GetSharedPreferences().registerOnSharedPreferenceChangeListener(changesListener);
    }

    public static synchronized void unregisterOnPreferencedChangedEvent(SharedPreferences.OnSharedPreferenceChangeListener changesListener) {
        GetSharedPreferences().unregisterOnSharedPreferenceChangeListener(changesListener);
    }
}
