/*
 * A generic parser that turns a JSON array of {Id, Name} objects into instances of a chosen
 * TranslatedKeyValuePair subclass, each tagged with a language code. The subclass comes from the
 * Class passed to the constructor, and one instance is created reflectively for each element.
 * Per-element and whole-text failures are logged rather than thrown.
 */
package com.tortemex.api;

import com.tortemex.classes.TranslatedKeyValuePair;
import com.tortemex.helpers.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslatedKeyValuePairParser<T extends TranslatedKeyValuePair> {

    /**
     * Used to create each item through its no-argument constructor and to name the type in log
     * messages.
     */
    private Class<T> classObject;

    public TranslatedKeyValuePairParser(Class<T> classObject) {
        this.classObject = classObject;
    }

    /**
     * Null input gives null, and unparseable text gives an empty list. Elements that fail are
     * skipped.
     */
    public List<T> Parse(String result, String language) {
        List<T> items;
        if (result == null) {
            items = null;
        } else {
            items = new ArrayList<T>();
            String json = "{ \"pairs\" : " + result + " }";
            try {
                JSONObject jObj = new JSONObject(json);
                JSONArray jsonArray = jObj.getJSONArray("pairs");
                int i;
                for (i = 0; i < jsonArray.length(); i++) {
                    try {
                        // newInstance needs an accessible no-argument constructor; otherwise the
                        // InstantiationException or IllegalAccessException below is caught and the
                        // element is skipped. The instance is created before the element is read,
                        // so a JSON failure throws it away.
                        T item = classObject.newInstance();
                        JSONObject oneObject = jsonArray.getJSONObject(i);
                        item.Id = oneObject.getInt("Id");
                        item.Name = oneObject.getString("Name");
                        item.LanguageCode = language;
                        items.add(item);
                    } catch (JSONException e) {
                        LogHelper.Error("TranslatedKeyValuePairParser:Parse", "Error occurd while parsing the json resource (" + classObject.getName() + ") (" + i + ") (" + json + ")", e);
                    } catch (InstantiationException e) {
                        LogHelper.Error("TranslatedKeyValuePairParser:Parse", "Error occurd while trying to instantiate the resource (" + classObject.getName() + ") (" + i + ") (" + json + ")", e);
                    } catch (IllegalAccessException e) {
                        LogHelper.Error("TranslatedKeyValuePairParser:Parse", "Access error occurd while trying to instantiate the resource (" + classObject.getName() + ") (" + i + ") (" + json + ")", e);
                    }
                }
            } catch (JSONException e) {
                LogHelper.Error("TranslatedKeyValuePairParser:Parse", "Error occurd while parsing the resources (" + classObject.getName() + ") (" + json + ")", e);
            }
        }

        return items;
    }


}
