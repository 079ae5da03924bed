/*
 * Returns hospitals from the shared cache, or downloads them, refreshes the current language's
 * rows and caches them as language-dependent. When the download returns null, the stored rows for
 * that language are returned uncached.
 */
package com.tortemex.contentStrategy;

import com.tortemex.classes.Hospital;
import com.tortemex.helpers.LanguageHelper;

import java.util.List;

public class HospitalsContentStrategy extends ContentStrategyBase
{		
	public List<Hospital> getAll()
	{		
		List<Hospital> ret = CacheManager.get().get(Hospital.class);
		
		if(ret == null)
		{
			ret = GetApiClient().GetHospitals();
			String languageCode = LanguageHelper.getCurrentLanguageCode();
			
			if(ret != null)
			{
				this.GetIcdDatabase().HospitalsTable().RefreshTableForLanguage(languageCode, ret);
				
				CacheManager.get().setLanguageDependant(ret);
			}
			else
			{	
				ret = this.GetIcdDatabase().HospitalsTable().getAll(languageCode);
			}
		}
		return ret;
	}
}
