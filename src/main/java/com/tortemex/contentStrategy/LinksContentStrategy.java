/*
 * Returns links from the shared cache; otherwise downloads them, refreshes the current language's
 * rows and caches them as language-dependent. A null download is answered from those stored rows
 * without caching them.
 */
package com.tortemex.contentStrategy;

import com.tortemex.classes.Link;
import com.tortemex.helpers.LanguageHelper;

import java.util.List;

public class LinksContentStrategy extends ContentStrategyBase
{	
	public List<Link> getAll()
	{	
		List<Link> ret = CacheManager.get().get(Link.class);
		
		if (ret == null)
		{
			ret = GetApiClient().GetLinks();
			String languageCode = LanguageHelper.getCurrentLanguageCode();
			
			if(ret != null)
			{
				GetIcdDatabase().LinksTable().RefreshTableForLanguage(languageCode, ret);
				
				CacheManager.get().setLanguageDependant(ret);
			}
			else
			{
				ret = GetIcdDatabase().LinksTable().getAll(languageCode);
			}
		}
		
		return ret;
	}
}
