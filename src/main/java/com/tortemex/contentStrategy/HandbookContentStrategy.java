/*
 * Fetches handbook items by id, by search term and by parent, trying the API first each time. A
 * non-null API result is saved to the database, keyed for searches and children by the current
 * language plus the term or parent id. A null API result is then answered from those stored rows.
 * No in-memory cache is involved.
 */
package com.tortemex.contentStrategy;

import com.tortemex.classes.HandbookItem;
import com.tortemex.helpers.LanguageHelper;

import java.util.Date;
import java.util.List;

public class HandbookContentStrategy extends ContentStrategyBase
{	
	public HandbookItem get(int id)
	{
		HandbookItem ret = GetApiClient().getHandbookItem(id);
		
		if(ret != null)
		{
			GetIcdDatabase().HandbookTable().save(ret);
		}
		else
		{
			ret = GetIcdDatabase().HandbookTable().get(id);
		}
		
		return ret;
	}
	public List<HandbookItem> searchHandbookItems(String searchTerm)
	{
		List<HandbookItem> ret = GetApiClient().searchHandbook(searchTerm);
		String languageCode = LanguageHelper.getCurrentLanguageCode();
			
		if(ret != null)	
			GetIcdDatabase().HandbookTable().save(languageCode, searchTerm, ret);
		else
			ret = GetIcdDatabase().HandbookTable().search(languageCode, searchTerm);
		
		return ret;
	}
	public List<HandbookItem> getChildren(int parentId)
	{
		List<HandbookItem> ret = GetApiClient().getHandbookItemChildren(parentId);
		String languageCode = LanguageHelper.getCurrentLanguageCode();
		
		if(ret != null)
			GetIcdDatabase().HandbookTable().save(languageCode, parentId, ret);
		else
			ret = GetIcdDatabase().HandbookTable().get(languageCode, parentId);
		
		return ret;
	}
	public void updateFeatured(Date from, Date to, List<HandbookItem> toAdd)
	{
		// A null list is ignored, but an empty one is still passed on to saveFeatured.
		if(toAdd != null)
		{
			String languageCode = LanguageHelper.getCurrentLanguageCode();
			
			GetIcdDatabase().HandbookTable().saveFeatured(languageCode, from, to, toAdd); 
		}
	}
}
