/*
 * Builds NewsItem objects from API JSON, either from one object or from a top-level array.
 * parseMultiple and parseSingle both hand their objects to parse, which maps the fields, converts
 * the date string and flattens the nested category. Failures are logged rather than thrown, so
 * callers see null, a shorter list or an item with a null date.
 */
package com.tortemex.api;

import com.tortemex.classes.NewsItem;
import com.tortemex.helpers.LogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsItemParser {

    /**
     * Wraps the raw array text under "newsItems" so it can be read as a JSONObject. Null input
     * gives null, and unparseable text gives an empty list. Elements that throw are logged by
     * index and skipped.
     */
    public List<NewsItem> parseMultiple(String result) {
        List<NewsItem> items;
        if (result == null) {
            items = null;
        } else {
            items = new ArrayList<NewsItem>();
            String json = "{ \"newsItems\" : " + result + " }";
            try {
                JSONObject jObj = new JSONObject(json);
                JSONArray jsonArray = jObj.getJSONArray("newsItems");
                int i;
                for (i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject oneObject = jsonArray.getJSONObject(i);
                        NewsItem item = parse(oneObject);
                        items.add(item);
                    } catch (JSONException e) {
                        LogHelper.Error("NewsItemParser:Parse", "Error while parsing json item (" + i + "), (" + json + ")", e);
                    }
                }
            } catch (JSONException e) {
                LogHelper.Error("NewsItemParser:Parse", "Error while parsing json (" + json + ")", e);
            }
        }

        return items;
    }

    /**
     * Returns null for null input or for text that is not a valid JSON object.
     */
    public NewsItem parseSingle(String result) {
        NewsItem item = null;
        if (result != null) {
            try {
                JSONObject oneObject = new JSONObject(result);
                item = parse(oneObject);

            } catch (JSONException e) {
                LogHelper.Error("NewsItemParser:Parse", "Error while parsing json (" + result + ")", e);
            }
        }

        return item;
    }

    /**
     * Public and throwing: any missing or mistyped required key raises JSONException, which the
     * caller must handle.
     */
    public NewsItem parse(JSONObject oneObject) throws JSONException {
        NewsItem item = new NewsItem();
        item.Id = oneObject.getInt("Id");

        item.IsFeatured = oneObject.getBoolean("IsFeatured");

        String dateString = oneObject.getString("Date");
        Date date = null;

        // The pattern is month/day/year with kk, the 1–24 hour field. A new formatter is made on
        // each call, so no SimpleDateFormat instance is shared across threads.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy kk:mm:ss");
        // An unparseable date is only logged. item.Date then stays null, and the rest of the item
        // is still built.
        try {
            date = df.parse(dateString);
        } catch (ParseException e) {
            LogHelper.Error("NewsItemParser:Parse", "Error while parsing date (" + dateString + ")", e);
        }

        item.Date = date;
        item.Author = oneObject.getString("Author");
        item.Title = oneObject.getString("Title");
        item.Text = oneObject.getString("Text");

        item.ImageHeader = oneObject.getString("ImageHeader");
        item.ImageThumb = oneObject.getString("ImageThumb");

        item.SourceUrl = oneObject.getString("SourceUrl");
        // The text "null", in any letter case, is treated as absent and stored as a real null.
        if (item.SourceUrl.equalsIgnoreCase("null")) {
            item.SourceUrl = null;
        }

        // Uses the same "null"-text mapping as SourceUrl.
        item.SourceText = oneObject.getString("SourceText");
        if (item.SourceText.equalsIgnoreCase("null")) {
            item.SourceText = null;
        }

        item.Tags = oneObject.getString("Tags");
        item.LanguageCode = oneObject.getString("LanguageCode");

        // Category is a nested object, and its Id and Name are copied into flat fields. A missing
        // Category throws.
        JSONObject categoryObjectJSON = oneObject.getJSONObject("Category");
        item.CategoryId = categoryObjectJSON.getInt("Id");
        item.CategoryName = categoryObjectJSON.getString("Name");
        return item;
    }
}
