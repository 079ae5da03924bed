/*
 * Returns brands from the shared cache; otherwise downloads them, stores them for the current
 * language and caches them as language-dependent. If the download returns null, the stored rows
 * for that language are returned. Those rows are not cached, so the next call tries the API again.
 */
package com.tortemex.contentStrategy;

import com.tortemex.classes.Brand;
import com.tortemex.helpers.LanguageHelper;

import java.util.List;

public class BrandsContentStrategy extends ContentStrategyBase
{		
	public List<Brand> getAll()
	{		
		List<Brand> ret = CacheManager.get().get(Brand.class);
		
		if(ret == null)
		{
			ret = GetApiClient().GetBrands();
			String languageCode = LanguageHelper.getCurrentLanguageCode();
			
			if(ret != null)
			{
				this.GetIcdDatabase().BrandsTable().RefreshTableForLanguage(languageCode, ret);
				
				CacheManager.get().setLanguageDependant(ret);
			}
			else
			{	
				ret = this.GetIcdDatabase().BrandsTable().getAll(languageCode);
			}
		}
		return ret;
	}
}
