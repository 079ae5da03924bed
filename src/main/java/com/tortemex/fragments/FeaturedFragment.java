/*
 * Feeds the featured home list: it sets the screen title from a resource string and takes the
 * items for a date range from the summary content strategy.
 */
package com.tortemex.fragments;

import com.tortemex.classes.Summery;
import com.tortemex.contentStrategy.ResourcesContentStrategy;
import com.tortemex.contentStrategy.SummeryContentStrategy;

import java.util.Date;
import java.util.List;

public class FeaturedFragment extends SummeryListFragment {
    protected SummeryContentStrategy contentStrategy = new SummeryContentStrategy();

    @Override
    protected String getTitle() {
        return ResourcesContentStrategy.getResourceValue("quicknav_home_button");
    }

    @Override
    protected List<Summery> getItemsAsync(Date begin, Date end) {
        // The begin and end dates come from the base list fragment and are passed to the strategy
        // unchanged.
        return contentStrategy.getFeaturedItems(begin, end);
    }
}
