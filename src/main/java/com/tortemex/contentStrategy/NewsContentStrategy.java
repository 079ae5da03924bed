/*
 * Fetches news items by id or by date range, trying the API first and reading the database when
 * the API returns null. Range results are saved for the current language with the featured flag
 * false. updateFeatured stores a given list for the same kind of range with the flag true, and the
 * featured flag is also passed when reading back.
 */
package com.tortemex.contentStrategy;

import com.tortemex.classes.NewsItem;
import com.tortemex.helpers.LanguageHelper;

import java.util.Date;
import java.util.List;

public class NewsContentStrategy extends ContentStrategyBase
{	
	public NewsItem get(int id)
	{
		NewsItem ret = GetApiClient().getNewsItem(id);
		
		if(ret != null)
			GetIcdDatabase().NewsTable().save(ret);
		else
			ret = GetIcdDatabase().NewsTable().get(id);
		
		return ret;
	}
	
	public List<NewsItem> get(Date from, Date to)
	{
		String languageCode = LanguageHelper.getCurrentLanguageCode();
		List<NewsItem> ret = GetApiClient().getNewsItems(from, to);
			
		if(ret != null)
			GetIcdDatabase().NewsTable().save(languageCode, from, to, false, ret); 
		else
			ret = GetIcdDatabase().NewsTable().get(languageCode, from, to, false);
		
		return ret;
	}
	public void updateFeatured(Date from, Date to, List<NewsItem> toAdd)
	{
		// A null list is skipped entirely, while an empty list is still saved.
		if(toAdd != null)
		{
			String languageCode = LanguageHelper.getCurrentLanguageCode();
			
			GetIcdDatabase().NewsTable().save(languageCode, from, to, true, toAdd); 
		}
	}
}
