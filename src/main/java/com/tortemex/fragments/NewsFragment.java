/*
 * Feeds the news list: it sets the title from a resource and turns the news items for a date range
 * into summaries for the base list fragment.
 */
package com.tortemex.fragments;

import com.tortemex.classes.NewsItem;
import com.tortemex.classes.Summery;
import com.tortemex.contentStrategy.NewsContentStrategy;
import com.tortemex.contentStrategy.ResourcesContentStrategy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsFragment extends SummeryListFragment {
    protected NewsContentStrategy contentStrategy = new NewsContentStrategy();

    @Override
    protected String getTitle() {
        return ResourcesContentStrategy.getResourceValue("icd_news_title_label");
    }

    @Override
    protected List<Summery> getItemsAsync(Date begin, Date end) {
        List<NewsItem> news = contentStrategy.get(begin, end);
        // A List<NewsItem> cannot be returned as a List<Summery>, so the items are copied into a
        // new list. Null is passed on unchanged for the caller to handle.
        return news == null ? null : new ArrayList<Summery>(news);
    }

}
