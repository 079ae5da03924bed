/*
 * Turns a JSON array of countries into Country objects holding Id, Name and Flag. A null input
 * gives null, and invalid JSON gives an empty list.
 */
package com.tortemex.api;

import com.tortemex.classes.Country;
import com.tortemex.helpers.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountriesParser {
    public List<Country> Parse(String result) {
        if (result == null)
            return null;

        List<Country> items = new ArrayList<Country>();
        // The top-level array is wrapped in an object so JSONObject can parse it and getJSONArray
        // can return it.
        String jsonString = "{ \"items\" : " + result + " }";

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); ++i) {
                // A per-item try means an element with a missing or mistyped field is logged and
                // skipped while the others are kept.
                try {
                    Country item = new Country();
                    JSONObject oneObject = jsonArray.getJSONObject(i);
                    item.Id = oneObject.getInt("Id");
                    item.Name = oneObject.getString("Name");
                    item.Flag = oneObject.getString("Flag");
                    items.add(item);
                } catch (JSONException exception) {
                    LogHelper.Error("CountriesParser", "Error while parsing json item (" + i + "), (" + jsonString + ")", exception);
                }
            }
        } catch (JSONException exception) {
            LogHelper.Error("CountriesParser", "Error while parsing json (" + jsonString + ")", exception);
        }
        return items;
    }
}
