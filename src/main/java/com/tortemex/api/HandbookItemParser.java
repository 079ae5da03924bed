/*
 * Converts handbook page JSON into HandbookItem objects, either one object (parseSingle) or a
 * top-level array (parseMultiple). Both parse into JSON and delegate each object to convert, which
 * CombinedParser also calls directly. convert throws JSONException on any missing required field,
 * and the callers decide the scope of the loss: parseSingle returns null, parseMultiple skips that
 * element. A null input gives null from both.
 */
package com.tortemex.api;

import com.tortemex.classes.HandbookItem;
import com.tortemex.helpers.LogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandbookItemParser {
    public HandbookItem parseSingle(String result) {
        if (result == null)
            return null;

        // Stays null if parsing or convert throws, so callers get null for malformed JSON as well
        // as for a null input.
        HandbookItem item = null;
        try {
            // Parse json
            JSONObject jsonObject = new JSONObject(result);

            // Parse handbook item
            item = convert(jsonObject);
        } catch (JSONException exception) {
            LogHelper.Error("NewsItemParser:Parse", "Error while parsing json (" + result + ")", exception);
        }
        return item;
    }

    public List<HandbookItem> parseMultiple(String result) {
        if (result == null)
            return null;

        List<HandbookItem> handbookItems = new ArrayList<HandbookItem>();
        // The raw array is wrapped in an object so JSONObject can parse it.
        String jsonString = "{ \"items\" : " + result + " }";

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); ++i) {
                // A bad element is logged and skipped; the other pages are still returned.
                try {
                    JSONObject oneObject = jsonArray.getJSONObject(i);
                    HandbookItem handbookItem = convert(oneObject);
                    handbookItems.add(handbookItem);
                } catch (JSONException exception) {
                    LogHelper.Error("HandbookItemParser:Parse", "Error while parsing json item (" + i + "), (" + jsonString + ")", exception);
                }
            }
        } catch (JSONException exception) {
            LogHelper.Error("HandbookItemParser:Parse", "Error while parsing json (" + jsonString + ")", exception);
        }
        return handbookItems;
    }

    /**
     * Throws on a missing required field, so callers lose the whole item rather than get a partial
     * one.
     */
    public HandbookItem convert(JSONObject oneObject) throws JSONException {
        HandbookItem item = new HandbookItem();
        item.Id = oneObject.getInt("Id");
        // A null or absent ParentId is stored as 0.
        if (oneObject.isNull("ParentId"))
            item.ParentId = 0;
        else
            item.ParentId = oneObject.getInt("ParentId");
        item.IsFeatured = oneObject.getBoolean("IsFeatured");
        item.HasChildPages = oneObject.getBoolean("HasChildPages");

        // Date is optional; if it is null or absent, item.Date is not set.
        if (!oneObject.isNull("Date")) {
            String dateString = oneObject.getString("Date");
            // kk reads hours 1 to 24; parsing uses the default locale and time zone.
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy kk:mm:ss");
            try {
                Date date = df.parse(dateString);
                item.Date = date;
            } catch (ParseException exception) {
                LogHelper.Error("HandbookItemParser:Parse", "Error while parsing date pageid(" + item.Id + ") (" + dateString + ")", exception);
            }
        }

        item.Title = oneObject.getString("Title");
        item.Text = oneObject.getString("Text");
        item.ImageHeader = oneObject.getString("ImageHeader");
        item.ImageThumb = oneObject.getString("ImageThumb");
        // Tags are stored lowercase using the default locale's case rules.
        item.Tags = oneObject.getString("Tags").toLowerCase(Locale.getDefault());
        item.LanguageCode = oneObject.getString("LanguageCode");
        return item;
    }
}
