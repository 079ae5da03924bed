/*
 * Parses a JSON object that holds a "handbook" array and a "news" array into one list of Summery
 * items, handbook entries first, then news. Each array element is converted by
 * HandbookItemParser.convert or NewsItemParser.parse. Any JSON error stops the whole parse, and
 * the items read so far are returned.
 */
package com.tortemex.api;

import com.tortemex.classes.HandbookItem;
import com.tortemex.classes.NewsItem;
import com.tortemex.classes.Summery;
import com.tortemex.helpers.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CombinedParser {
    private NewsItemParser newsParser;
    private HandbookItemParser pagesParser;

    public CombinedParser() {
        newsParser = new NewsItemParser();
        pagesParser = new HandbookItemParser();
    }

    public List<Summery> parseMultiple(String result) {
        // A null response, as from an offline request, yields null rather than an empty list.
        if (result == null)
            return null;

        List<Summery> items = new ArrayList<>();
        try {
            // Parse json
            JSONObject jsonObject = new JSONObject(result);

            // Parse pages
            JSONArray pagesArray = jsonObject.getJSONArray("handbook");
            for (int i = 0; i < pagesArray.length(); ++i) {
                HandbookItem item = pagesParser.convert(pagesArray.getJSONObject(i));
                items.add(item);
            }

            // Parse news
            JSONArray newsArray = jsonObject.getJSONArray("news");
            for (int i = 0; i < newsArray.length(); ++i) {
                NewsItem item = newsParser.parse(newsArray.getJSONObject(i));
                items.add(item);
            }
        } catch (JSONException exception) {
            LogHelper.Error("NewsItemParser:Parse", "Error while parsing json item (" + result + ")", exception);
        }
        return items;
    }
}
