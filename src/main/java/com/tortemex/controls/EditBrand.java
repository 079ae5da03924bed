/*
 * Spinner bound to the stored brand id. Reload fetches all brands on a background thread through
 * BrandsContentStrategy, turns each into an (Id, Name) pair and passes the list to OnLoadFinish in
 * the base class. The base class fills the list and selects the stored id. The default -1 means no
 * brand is chosen; in that case a placeholder entry labelled by the resource "myicd_brands" is
 * shown first.
 */
package com.tortemex.controls;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Pair;

import com.tortemex.classes.Brand;
import com.tortemex.classes.TranslatedKeyValuePair;
import com.tortemex.contentStrategy.BrandsContentStrategy;
import com.tortemex.helpers.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class EditBrand extends EditPreferenceSpinner<Integer> {
    private  static final String PreferenceKey = "brandId";
    /**
     * Created with each spinner instance and used only from the background load in Reload.
     */
    protected BrandsContentStrategy contentStrategy = new BrandsContentStrategy();

    public EditBrand(Context context){
        super(context, null);
    }

    public EditBrand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getPreferenceKey() {
        return PreferenceKey;
    }

    @Override
    public String getResourceKeyNoSelection() {
        // Resource key for the placeholder label the base class adds while no brand id is stored.
        return "myicd_brands";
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
        // getAll runs in doInBackground, off the main thread; onPostExecute runs on the main
        // thread, where the spinner's adapter may be changed.
        new AsyncTask<Void, Void, List<Brand>>() {
            @Override
            protected List<Brand> doInBackground(Void... params)
            {
                return contentStrategy.getAll();
            }

            @Override
            protected void onPostExecute(List<Brand> items)
            {
                List<Pair<Integer, String>> list = new ArrayList<Pair<Integer, String>>();
                // A null result still yields an empty, non-null list, so OnLoadFinish always takes
                // its fill path from here; with no brands, only the placeholder (if any) is shown.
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
