/*
 * Returns user types from the shared cache, or downloads them, refreshes the current language's
 * rows and caches them as language-dependent. A null download falls back to the stored rows,
 * uncached. registerUserType forwards the code straight to the API without storing anything
 * locally.
 */
package com.tortemex.contentStrategy;

import com.tortemex.classes.UserType;
import com.tortemex.helpers.LanguageHelper;

import java.util.List;

public class UserTypesContentStrategy extends ContentStrategyBase
{		
	public List<UserType> getAll()
	{		
		List<UserType> ret = CacheManager.get().get(UserType.class);
		
		if(ret == null)
		{
			ret = GetApiClient().GetUserTypes();
			String languageCode = LanguageHelper.getCurrentLanguageCode();
			
			if(ret != null)
			{
				this.GetIcdDatabase().UserTypesTable().RefreshTableForLanguage(languageCode, ret);
				
				CacheManager.get().setLanguageDependant(ret);
			}
			else
			{	
				ret = this.GetIcdDatabase().UserTypesTable().getAll(languageCode);
			}
		}
		return ret;
	}
	
	public void registerUserType(Integer userCode)
	{
		this.GetApiClient().RegisterUserType(userCode);
	}
}
