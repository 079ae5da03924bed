/*
 * Builds the featured home feed for a date range, newest first. A non-null API feed is split into
 * news and handbook items, and each part is saved as featured for the current language. Other
 * Summery types are logged, kept in the result and not saved. Without an API feed, the stored
 * featured news and handbook items are merged instead.
 */
package com.tortemex.contentStrategy;

import com.tortemex.classes.HandbookItem;
import com.tortemex.classes.NewsItem;
import com.tortemex.classes.Summery;
import com.tortemex.helpers.LanguageHelper;
import com.tortemex.helpers.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SummeryContentStrategy extends ContentStrategyBase
{		
	public List<Summery> getFeaturedItems(Date from, Date to)
	{
		List<Summery> ret = GetApiClient().getHomeFeed(from, to);
		String languageCode = LanguageHelper.getCurrentLanguageCode();
		
		if(ret != null)
		{				
			List<NewsItem> news = new ArrayList<NewsItem>();
			List<HandbookItem> handbookItems = new ArrayList<HandbookItem>();
			
			for(Summery summery : ret)
			{
				if(summery instanceof NewsItem)
					news.add((NewsItem)summery);
				else if(summery instanceof HandbookItem)
					handbookItems.add((HandbookItem)summery);
				else
					LogHelper.Error(getClass(), "getFeaturedItems", "unknown summery type");
			}
			
			// Both saves run even when a part is empty, in which case they receive an empty list.
			GetIcdDatabase().NewsTable().save(languageCode, from, to, true, news);			
			GetIcdDatabase().HandbookTable().saveFeatured(languageCode, from, to, handbookItems); 
		}
		else
		{
			// A missing local list adds nothing; with neither, null tells the caller the download failed.
			ret = new ArrayList<Summery>();
			List<NewsItem> news = GetIcdDatabase().NewsTable().get(languageCode, from, to, true);
			
			if(news != null)
				ret.addAll(news);
			
			List<HandbookItem> handbook = GetIcdDatabase().HandbookTable().getFeatured(languageCode, from, to);
			
			if(handbook != null)
				ret.addAll(handbook);			
			else if(news == null)
				return null;
		}
		
		//order items, newest first
		Collections.sort(ret, new Comparator<Summery>()
				{

					// Newest first; items without a Date sort after all dated ones, and equal
					// dates compare as equal.
					@Override
					public int compare(Summery lhs, Summery rhs) 
					{
						int ret; 
						
						// Example: an undated lhs and a dated rhs give 1 - 0 = 1, so lhs goes
						// after rhs; two undated items give 1 - 1 = 0.
						if(lhs.Date == null || rhs.Date == null)
							ret = (lhs.Date == null ? 1 : 0) - (rhs.Date == null ? 1 : 0);
						else
							ret = rhs.Date.compareTo(lhs.Date);
						
						return ret;
					}
				});
		
		return ret;
	}
}
