/*
 * Spinner bound to the stored hospital id. Reload loads every hospital on a background thread
 * through HospitalsContentStrategy and maps each entry to an (Id, Name) pair. It then hands the
 * list to OnLoadFinish, which refills the adapter and selects the stored id. The id -1 stands for
 * no hospital chosen, and in that state a placeholder labelled by the resource "myicd_hospitals"
 * heads the list.
 */
package com.tortemex.controls;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Pair;

import com.tortemex.classes.Hospital;
import com.tortemex.classes.TranslatedKeyValuePair;
import com.tortemex.contentStrategy.HospitalsContentStrategy;
import com.tortemex.helpers.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class EditHospital extends EditPreferenceSpinner<Integer> {
    private  static final String PreferenceKey = "hospitalId";
    /**
     * One strategy per spinner, used by the background task started in Reload.
     */
    protected HospitalsContentStrategy contentStrategy = new HospitalsContentStrategy();

    public EditHospital(Context context){
        super(context, null);
    }

    public EditHospital(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getPreferenceKey() {
        return PreferenceKey;
    }

    @Override
    public String getResourceKeyNoSelection() {
        // Names the resource whose text labels the placeholder shown while the stored id equals
        // -1.
        return "myicd_hospitals";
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
        // The list is fetched in doInBackground so the main thread is not blocked; the adapter is
        // only changed in onPostExecute, back on the main thread.
        new AsyncTask<Void, Void, List<Hospital>>() {
            @Override
            protected List<Hospital> doInBackground(Void... params)
            {
                return contentStrategy.getAll();
            }

            @Override
            protected void onPostExecute(List<Hospital> items)
            {
                List<Pair<Integer, String>> list = new ArrayList<Pair<Integer, String>>();
                // When loading returns null, an empty list is still passed on, so OnLoadFinish
                // never receives null from this method.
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
