/*
 * Spinner bound to the stored user type id, with a public key so other code can read or watch it.
 * Reload gets all user types on a background thread from UserTypesContentStrategy and turns them
 * into (Id, Name) pairs. It passes the pairs to OnLoadFinish in the base class, which refills the
 * adapter and selects the stored id. A stored -1 means no type is chosen, and a placeholder
 * labelled by the resource "select_choice" then leads the list.
 */
package com.tortemex.controls;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Pair;

import com.tortemex.classes.TranslatedKeyValuePair;
import com.tortemex.classes.UserType;
import com.tortemex.contentStrategy.UserTypesContentStrategy;
import com.tortemex.helpers.LogHelper;
import com.tortemex.helpers.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class EditUserType extends EditPreferenceSpinner<Integer> {

    /**
     * Public so code outside the spinner can use the same preference key.
     */
    public static final String PreferenceKey = "userTypeId";
    /**
     * Instance strategy used inside the background task that Reload starts.
     */
    protected UserTypesContentStrategy contentStrategy = new UserTypesContentStrategy();

    public EditUserType(Context context) {
        super(context, null);
    }

    public EditUserType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getPreferenceKey() {
        return PreferenceKey;
    }

    @Override
    public String getResourceKeyNoSelection() {
        // Label resource for the leading placeholder entry shown while the stored id is -1.
        return "select_choice";
    }

    @Override
    public Integer getDefaultValue(){
        return -1;
    }

    @Override
    public Integer getPreference() {
        return PreferencesHelper.getPreference(getPreferenceKey(), getDefaultValue());
    }

    @Override
    public void SetPreference(Integer value) {
        PreferencesHelper.setPreference(getPreferenceKey(), value);
    }

    @Override
    public void Reload() {
        // Loading happens in doInBackground off the main thread; building pairs and calling
        // OnLoadFinish happen in onPostExecute on the main thread.
        new AsyncTask<Void, Void, List<UserType>>() {
            @Override
            protected List<UserType> doInBackground(Void... params)
            {
                if (contentStrategy == null)
                    LogHelper.Error("UserTYpeWTF", "WTF");

                return contentStrategy.getAll();
            }

            @Override
            protected void onPostExecute(List<UserType> items)
            {
                List<Pair<Integer, String>> list = new ArrayList<Pair<Integer, String>>();
                // Even a null result produces an empty, non-null list, so the base class takes its
                // fill path and re-enables the spinner.
                if (items != null) {
                    for (TranslatedKeyValuePair item : items) {
                        list.add(new Pair<Integer, String>(item.Id, item.Name));
                    }
                }
                OnLoadFinish(list);
            }
        }.execute();
    }
}
