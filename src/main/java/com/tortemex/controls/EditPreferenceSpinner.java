/*
 * Abstract spinner that shows (value, label) pairs and keeps its selection in step with one shared
 * preference. On attach it disables itself, registers for preference changes, installs its adapter
 * and selection listener, then calls the subclass's Reload. Reload is expected to call
 * OnLoadFinish, which refills the adapter and re-enables the spinner. Picking an item writes its
 * value through SetPreference. A change to the watched key moves the selection via
 * UpdateSelection, and a change to "languageCode" reloads the items. Registration is dropped on
 * detach.
 */
package com.tortemex.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.tortemex.R;
import com.tortemex.contentStrategy.ResourcesContentStrategy;
import com.tortemex.helpers.GuiHelper;
import com.tortemex.helpers.PreferencesHelper;
import com.tortemex.helpers.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class EditPreferenceSpinner<T> extends Spinner
        implements  SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Kept so the adapter can get the layout inflater when it builds rows.
     */
    protected Context context;
    /**
     * Created in onAttachedToWindow and null before that; UpdateSelection checks for null, while
     * OnLoadFinish uses it directly.
     */
    private ArrayAdapter<Pair<T, String>> adapter;

    public EditPreferenceSpinner(Context context) {
        this(context, null);
    }

    public EditPreferenceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Stays disabled until OnLoadFinish has filled the list, so the user cannot open an empty
        // spinner.
        this.setEnabled(false);
        PreferencesHelper.registerOnPreferencedChangedEvent(this);

        // Both row overrides show only the label (second) of each pair and reuse convertView when
        // one is given.
        adapter = new ArrayAdapter<Pair<T, String>> (context, R.layout.preference_edit_item, new ArrayList<Pair<T, String>>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v = convertView;

                if (v == null)
                {
                    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = li.inflate(R.layout.preference_edit_item, null);
                }

                GuiHelper.SetText(v, R.id.spinner_text, this.getItem(position).second);

                return v;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent){
                View v = convertView;

                if (v == null)
                {
                    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = li.inflate(R.layout.preference_edit_dialog_item, null);
                }

                GuiHelper.SetText(v, R.id.spinner_dialog_text, this.getItem(position).second);
                return v;
            }
        };

        adapter.setDropDownViewResource(R.layout.preference_edit_dialog_item);
        this.setAdapter(adapter);
        this.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                Pair<T, String> item = adapter.getItem(position);
                // Picking the placeholder entry, whose value is the default, stores nothing, so
                // selecting it never overwrites the preference with the default.
                if (item.first != getDefaultValue())
                    SetPreference(item.first);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });

        // Loading starts only after the adapter exists, because OnLoadFinish writes into it.
        Reload();
    }


    /**
     * Reload must eventually call OnLoadFinish; getDefaultValue is the value meaning nothing
     * chosen; getPreferenceKey is the key matched in onSharedPreferenceChanged;
     * getResourceKeyNoSelection names the placeholder label, or null for no placeholder.
     */
    public abstract void Reload();
    public abstract T getDefaultValue();
    public abstract T getPreference();
    public abstract void SetPreference(T value);

    public abstract String getPreferenceKey();
    public abstract String getResourceKeyNoSelection();

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Listening for preference changes starts on attach (and on restore) and stops on detach,
        // so it lasts as long as the spinner is shown.
        PreferencesHelper.registerOnPreferencedChangedEvent(this);
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onDetachedFromWindow() {
        PreferencesHelper.unregisterOnPreferencedChangedEvent(this);
        super.onDetachedFromWindow();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String setting = getPreferenceKey();
        // Key matching ignores case.
        if (key.equalsIgnoreCase(setting)) {
            UpdateSelection();
        }
        else if (key.equalsIgnoreCase("languageCode")) {
            Reload();
        }
    }

    public void OnLoadFinish(List<Pair<T, String>> items)
    {
        this.setEnabled(false);
        // A null list means loading failed: a toast is shown, the adapter keeps its previous items
        // and the spinner stays disabled.
        if (items == null) {
            ToastHelper.ShowToastDownloadFailed();
        }
        else {

            T defaultValue = getDefaultValue();
            String resourceKeyForUnset = getResourceKeyNoSelection();
            T value = getPreference();

            adapter.clear();

            // The placeholder is added only while nothing is stored and a resource key exists, and
            // always at position 0, where UpdateSelection looks for it.
            if (value == defaultValue && resourceKeyForUnset != null)  {
                Pair<T, String> select = new Pair<T, String>(
                        defaultValue,
                        ResourcesContentStrategy.getResourceValue(resourceKeyForUnset)
                );

                adapter.add(select);
            }

            for (Pair<T, String> item : items) {
                adapter.add(item);
            }

            UpdateSelection();
            this.setEnabled(true);
        }
    }

    public void UpdateSelection(){
        if (adapter != null) {
            T defaultValue = getDefaultValue();
            T value = getPreference();
            // With nothing stored the selection is left alone, so the placeholder at position 0
            // stays selected.
            boolean hasSelection = (value != defaultValue);
            if (hasSelection) {
                if (adapter.getCount() > 0) {
                    // Once a real value is stored, the placeholder is removed. For example, with
                    // [placeholder(-1), A(3), B(7)] and 7 stored, the list becomes [A, B] and
                    // index 1 is selected.
                    Pair<T, String> first = adapter.getItem(0);
                    if (first.first == defaultValue)
                        adapter.remove(first);
                }

                for (int i = 0; i < adapter.getCount(); i++) {
                    // compare by value, boxed ids are not always the same instance
                    T itemValue = adapter.getItem(i).first;
                    if (itemValue == value || (value != null && value.equals(itemValue))) {
                        // setSelection is called only when the spinner is not already on that
                        // position.
                        int selectedPosition = getSelectedItemPosition();
                        if (selectedPosition != i)
                            setSelection(i);
                    }
                }
            }
        }
    }
}
