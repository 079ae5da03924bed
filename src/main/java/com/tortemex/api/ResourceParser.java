/*
 * Converts a JSON array of Key/Value entries from the API into Resource objects, each tagged with
 * a language code the caller supplies. The array text is wrapped under "items" and read with
 * org.json. Errors are logged rather than thrown.
 */
package com.tortemex.api;

import com.tortemex.classes.Resource;
import com.tortemex.helpers.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceParser {

    /**
     * A null result gives null, and text that fails to parse yields an empty list. An element
     * missing Key or Value is logged with its index and skipped. language is copied unchanged onto
     * each item.
     */
    public List<Resource> Parse(String result, String language) {
        List<Resource> items;
        if (result == null) {
            items = null;
        } else {
            items = new ArrayList<Resource>();
            String json = "{ \"items\" : " + result + " }";
            try {
                JSONObject jObj = new JSONObject(json);
                JSONArray jsonArray = jObj.getJSONArray("items");
                int i;
                for (i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject oneObject = jsonArray.getJSONObject(i);
                        Resource item = new Resource();
                        item.Key = oneObject.getString("Key");
                        item.Value = oneObject.getString("Value");
                        item.LanguageCode = language;
                        items.add(item);
                    } catch (JSONException e) {
                        LogHelper.Error("ResourceParser:Parse", "Error occurd while parsing the json resource (" + i + ") (" + json + ")", e);
                    }
                }
            } catch (JSONException e) {
                LogHelper.Error("TranslatedKeyValuePairParser:Parse", "Error occurd while parsing the resources (" + json + ")", e);
            }
        }

        return items;
    }
}
