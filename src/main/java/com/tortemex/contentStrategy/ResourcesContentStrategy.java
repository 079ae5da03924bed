/*
 * Looks up localized text values by key from a static list, loaded from the API or, if that
 * returns null, from the database rows for the current language. The list loads on the first
 * lookup after resetCache, which CacheManager calls when the language changes. On the UI thread
 * the load runs in an AsyncTask while the caller blocks on its result.
 */
package com.tortemex.contentStrategy;

import android.os.AsyncTask;

import com.tortemex.api.ApiClient;
import com.tortemex.classes.Resource;
import com.tortemex.database.IcdDatabase;
import com.tortemex.helpers.AndroidHelper;
import com.tortemex.helpers.LanguageHelper;
import com.tortemex.helpers.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class ResourcesContentStrategy extends ContentStrategyBase
{	
	private ResourcesContentStrategy(){}	
		
	private static List<Resource> cache = null;
	
	public static synchronized void resetCache()
	{
		cache = null;
	}
			
	public static synchronized String getResourceValue(String key)
	{
		if(cache == null)
			reloadCacheDispatcher();
		
		if(cache != null)
			for (Resource resource : cache)
				if (resource.Key.equalsIgnoreCase(key))
					return resource.Value;

		// Each unknown key is recorded once, and the whole set is logged on every miss. The
		// bracketed key returned makes the gap visible: for example, "title" yields "[title]".
		if(!missingKeys.contains(key))
			missingKeys.add(key);
	
		String print ="";
		for (String missingKey : missingKeys) {
			print += missingKey + " ";
		}
		LogHelper.Error(ResourcesContentStrategy.class, "GetResourceValue", "Unknown resource:" + print);
		return "[" + key + "]";
	}
	
	private static List<String> missingKeys = new ArrayList<String>();
	
	private static void reloadCacheDispatcher()
	{
		boolean isUIThreadCalling = AndroidHelper.IsUIThreadCalling();
		
		if(isUIThreadCalling)
		{
			AsyncTask<Void, Void, Void> backgroundTask = new AsyncTask<Void, Void, Void>()
			{	
				@Override
				protected Void doInBackground(Void... params) 
				{
					reloadCache();
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) 
				{
				}
			};
			
			try 
			{
				//create thread, run task, and wait for it to end	
				backgroundTask.execute();
				// get() blocks until doInBackground finishes, so the cache is filled before the
				// lookup continues; an exception is only logged and the lookup goes on with
				// whatever the cache holds.
				backgroundTask.get();
			}
			catch (Exception e) 
			{
				LogHelper.Error(ResourcesContentStrategy.class, "ReloadCacheFromUI", "Exception occurd while waiting for the loading task.", e);
			}
		}
		else //not in UI thread, just load from here 
			reloadCache();
	}
	
	private static void reloadCache()
	{
		// The API result is assigned straight to the shared list, and a null result is replaced by
		// the database rows.
		cache = null;
		cache = new ApiClient().GetResources();
		
		String languageCode = LanguageHelper.getCurrentLanguageCode();
		
		IcdDatabase database = new IcdDatabase();
		
		if(cache != null)
			database.ResourcesTable().RefreshTableForLanguage(languageCode, cache);
		else
			cache = database.ResourcesTable().getAll(languageCode);
	}
}
