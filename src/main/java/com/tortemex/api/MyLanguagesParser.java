/*
 * Turns JSON text from the API into MyLanguage objects, from a single object or from a top-level
 * array. Both entry points pass each JSON object to convert, which reads the fields and sets a
 * country id. Parse errors are logged through LogHelper rather than thrown, so callers get null or
 * a shorter list instead of an exception.
 */
package com.tortemex.api;

import com.tortemex.classes.MyLanguage;
import com.tortemex.helpers.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLanguagesParser {

    /**
     * Returns null when result is null or is not a valid JSON object. No country is supplied here,
     * so the item's CountryId is set to 0.
     */
    public MyLanguage parseSingle(String result) {
        MyLanguage item = null;
        if (result != null) {
            try {
                JSONObject oneObject = new JSONObject(result);
                item = convert(oneObject, 0);

            } catch (JSONException e) {
                LogHelper.Error("NewsItemParser:Parse", "Error while parsing json (" + result + ")", e);
            }
        }

        return item;
    }

    /**
     * Wraps the raw array text as {"items": ...} so JSONObject can read it. Null input gives null,
     * and text that fails to parse as a whole gives an empty list. Any element that fails
     * conversion is logged with its index and left out, so an array of three where the second
     * lacks "Flag" yields a two-item list.
     */
    public List<MyLanguage> Parse(String result, int countryId) {
        List<MyLanguage> items;
        if (result == null) {
            items = null;
        } else {
            items = new ArrayList<MyLanguage>();
            String json = "{ \"items\" : " + result + " }";
            try {
                JSONObject jObj = new JSONObject(json);
                JSONArray jsonArray = jObj.getJSONArray("items");
                int i;
                for (i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject oneObject = jsonArray.getJSONObject(i);
                        MyLanguage item = convert(oneObject, countryId);
                        items.add(item);
                    } catch (JSONException e) {
                        LogHelper.Error("MyLanguagesParser", "Error while parsing json item (" + i + "), (" + json + ")", e);
                    }
                }
            } catch (JSONException e) {
                LogHelper.Error("MyLanguagesParser", "Error while parsing json (" + json + ")", e);
            }
        }

        return items;
    }

    /**
     * Throws JSONException if any of the five keys is missing or has the wrong type. The API field
     * "UACode" is stored as TrackerCode.
     */
    private MyLanguage convert(JSONObject oneObject, int countryId) throws JSONException {
        MyLanguage item = new MyLanguage();
        item.Id = oneObject.getInt("Id");
        item.CountryId = countryId;
        item.Name = oneObject.getString("Name");
        item.Flag = oneObject.getString("Flag");
        item.Code = oneObject.getString("Code");
        item.TrackerCode = oneObject.getString("UACode");
        return item;
    }
}
