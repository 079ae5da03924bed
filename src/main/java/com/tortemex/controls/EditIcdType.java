/*
 * Spinner bound to the stored ICD type id. Reload fetches the types through
 * IcdTypesContentStrategy on a background thread and converts each to an (Id, Name) pair. It
 * delivers the pairs to OnLoadFinish, which rebuilds the entries and selects the stored id. An id
 * of -1 means no type is chosen; a placeholder labelled by the resource "myicd_types" is then
 * shown first.
 */
package com.tortemex.controls;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Pair;

import com.tortemex.classes.IcdType;
import com.tortemex.classes.TranslatedKeyValuePair;
import com.tortemex.contentStrategy.IcdTypesContentStrategy;
import com.tortemex.helpers.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class EditIcdType extends EditPreferenceSpinner<Integer> {
    private  static final String PreferenceKey = "icdTypeId";
    /**
     * Per-instance strategy, called only from the background step of Reload.
     */
    protected IcdTypesContentStrategy contentStrategy = new IcdTypesContentStrategy();

    public EditIcdType(Context context){
        super(context, null);
    }

    public EditIcdType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getPreferenceKey() {
        return PreferenceKey;
    }

    @Override
    public String getResourceKeyNoSelection() {
        // Resource key for the placeholder entry used while no ICD type id is stored.
        return "myicd_types";
    }

    @Override
    public Integer getDefaultValue(){
        return -1;
    }

    @Override
    public Integer getPreference() {
        return PreferencesHelper.getPreference(getPreferenceKey(),getDefaultValue());
    }

    @Override
    public void SetPreference(Integer value) {
        PreferencesHelper.setPreference(getPreferenceKey(), value);
    }



    @Override
    public void Reload() {
        // getAll is called off the main thread in doInBackground; the conversion and OnLoadFinish
        // happen in onPostExecute on the main thread.
        new AsyncTask<Void, Void, List<IcdType>>() {
            @Override
            protected List<IcdType> doInBackground(Void... params)
            {
                return contentStrategy.getAll();
            }

            @Override
            protected void onPostExecute(List<IcdType> items)
            {
                List<Pair<Integer, String>> list = new ArrayList<Pair<Integer, String>>();
                // Null items produce an empty list rather than null, so the spinner ends up
                // showing at most the placeholder.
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
