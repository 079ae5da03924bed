/*
 * Provides the language list and the default languages for the country held in the "countryId"
 * preference. getAll reads the shared cache but never fills it. It downloads the list for the
 * country and refreshes that country's rows, falling back to them when the download returns null.
 * Without a country preference, getAll and getDefaultForCountry log an error and return null. The
 * default lookups go to the API only.
 */
package com.tortemex.contentStrategy;

import com.tortemex.classes.MyLanguage;
import com.tortemex.helpers.LogHelper;
import com.tortemex.helpers.PreferencesHelper;

import java.util.List;

public class LanguagesContentStrategy extends ContentStrategyBase
{		
	public List<MyLanguage> getAll()
	{		
		List<MyLanguage> ret = CacheManager.get().get(MyLanguage.class);
		
		if(ret == null)
		{
			// -1 is the default returned when no country has been stored, and it serves as the "no
			// country" marker.
			int countryId = PreferencesHelper.getPreference("countryId", -1);
			
			if(countryId == -1) // no country set
			{
				LogHelper.Error(getClass(), "getDefaultForCOuntry", "unable to retrieve country from preferences");
				return null;
			}
			
			ret = GetApiClient().GetLanguages(countryId);
			
			if (ret != null)
				this.GetIcdDatabase().LanguagesTable().RefreshTableForCountry(countryId, ret);
			else
				ret = this.GetIcdDatabase().LanguagesTable().getAll(countryId);
		}
		return ret;
	}
	
	public MyLanguage getDefault()
	{
		// Needs no country, unlike getDefaultForCountry, and neither stores nor falls back to
		// local data.
		return GetApiClient().GetDefaultLanguage();
	}
	public MyLanguage getDefaultForCountry()
	{
		int countryId = PreferencesHelper.getPreference("countryId", -1);
		MyLanguage ret;
		
		if(countryId == -1) // no country set
		{
			LogHelper.Error(getClass(), "getDefaultForCOuntry", "unable to retrieve country from preferences");
			return null;
		}
		
		ret = GetApiClient().GetDefaultLanguageForCountry(countryId);			
		return ret;
	}
}
