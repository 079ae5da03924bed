/*
 * Holds the current language code in a static field backed by shared preferences.
 * InitialiseLanguage loads the stored code or falls back to the database default, setLanguageCode
 * switches and persists it, and getCurrentLanguageCode reads it under the private lock.
 */
package com.tortemex.helpers;

import com.tortemex.classes.MyLanguage;
import com.tortemex.contentStrategy.LanguagesContentStrategy;

public class LanguageHelper {

    private LanguageHelper() {
    }

    public static final String PreferenceKey = "languageCode";
    public static final String PreferenceKeyTracker = "trackerCode";

    /**
     * getCurrentLanguageCode takes only this lock, not the class lock that the synchronized
     * methods also hold.
     */
    private static Object lock = new Object();
    private static String currentLanguage = null;

    public synchronized static boolean InitialiseLanguage() {
        synchronized (lock) {
            // The null default picks the String overload of getPreference, so null here means no
            // language code is stored yet.
            currentLanguage = PreferencesHelper.getPreference(PreferenceKey, null);

            if (currentLanguage == null) {
                LogHelper.Info("LanguageHelper:InitialiseLanguage", "Languagecode not yet set in settings, using default instead.");

                MyLanguage def = new LanguagesContentStrategy().getDefault();

                if (def == null) {
                    // An empty code tells readers that initialisation ran but found no language at
                    // all.
                    currentLanguage = "";
                    LogHelper.Info("LanguageHelper:GetCurrentLanguageCode", "Languagecode not yet set in settings or default in database.");
                    return false;
                } else {
                    currentLanguage = def.Code;
                    // Only the tracker code is stored here, so the next call still finds no stored
                    // language code and repeats the default lookup.
                    PreferencesHelper.setPreference(PreferenceKeyTracker, def.TrackerCode);
                }
            }

            return true;
        }
    }

    public synchronized static void setLanguageCode(MyLanguage language) {
        // Persists when no code is stored yet or the code differs; picking the current language
        // again writes nothing.
        if (!PreferencesHelper.isSet(PreferenceKey) || !currentLanguage.equals(language.Code)) {
            synchronized (lock) {
                currentLanguage = language.Code;
            }

            LogHelper.Info("LanguageHelper:SetLanguage", "Setting language to '" + language.Code + "'.");
            // The tracker code goes first, so listeners to the language change read the new one.
            PreferencesHelper.setPreference(PreferenceKeyTracker, language.TrackerCode);
            PreferencesHelper.setPreference(PreferenceKey, language.Code);
        }
    }

    public static String getCurrentLanguageCode() {
        synchronized (lock) {
            return currentLanguage;
        }
    }
}
