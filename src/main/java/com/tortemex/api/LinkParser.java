/*
 * Turns a JSON array of links into Link objects with Name and Url, tagging each with the language
 * passed in rather than a value read from the JSON. A null input gives null, and invalid JSON
 * gives an empty list.
 */
package com.tortemex.api;

import com.tortemex.classes.Link;
import com.tortemex.helpers.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkParser {
    public List<Link> Parse(String result, String language) {
        if (result == null)
            return null;

        List<Link> items = new ArrayList<Link>();
        // The top-level array is wrapped in an object so JSONObject can parse it.
        String jsonString = "{ \"items\" : " + result + " }";

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); ++i) {
                // A link missing Name or Url is logged and skipped while the others are kept.
                try {
                    Link item = new Link();
                    JSONObject oneObject = jsonArray.getJSONObject(i);
                    item.Name = oneObject.getString("Name");
                    item.Url = oneObject.getString("Url");
                    item.LanguageCode = language;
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
