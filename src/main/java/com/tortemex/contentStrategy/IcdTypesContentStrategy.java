/*
 * Returns ICD types from the shared cache, else from the API, storing them per current language
 * and caching them as language-dependent. A null download falls back to the stored rows, which
 * stay uncached, so the next call retries the API.
 */
package com.tortemex.contentStrategy;

import com.tortemex.classes.IcdType;
import com.tortemex.helpers.LanguageHelper;

import java.util.List;

public class IcdTypesContentStrategy extends ContentStrategyBase
{		
	public List<IcdType> getAll()
	{		
		List<IcdType> ret = CacheManager.get().get(IcdType.class);
		
		if(ret == null)
		{
			ret = GetApiClient().GetIcdTypes();
			String languageCode = LanguageHelper.getCurrentLanguageCode();
			
			if(ret != null)
			{
				this.GetIcdDatabase().IcdTypesTable().RefreshTableForLanguage(languageCode, ret);
				
				CacheManager.get().setLanguageDependant(ret);
			}
			else
			{	
				ret = this.GetIcdDatabase().IcdTypesTable().getAll(languageCode);
			}
		}
		return ret;
	}
}
