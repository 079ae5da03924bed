/*
 * Returns countries from the cache; otherwise downloads them, refreshes the whole table and caches
 * them as language-independent. If the download also yields null, it reads the stored table.
 */
package com.tortemex.contentStrategy;

import com.tortemex.classes.Country;

import java.util.List;

public class CountriesContentStrategy extends ContentStrategyBase
{	
	public List<Country> getAll()
	{	
		List<Country> ret = CacheManager.get().get(Country.class);
		
		if (ret == null)
		{
			ret = GetApiClient().GetCountries();
		
			if(ret != null)
			{
				GetIcdDatabase().CountriesTable().RefreshTable(ret);
				CacheManager.get().setLanguageIndependant(ret);
			}
		}
		
		if(ret == null)
			ret = GetIcdDatabase().CountriesTable().getAll();	
		
		return ret;
	}
}
