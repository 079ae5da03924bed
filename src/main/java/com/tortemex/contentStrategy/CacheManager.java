/*
 * A process-wide in-memory cache of lists, keyed by the runtime class of each list's first element
 * and shared by the content strategies. Lists marked language-dependent are dropped when the
 * "languageCode" preference changes, which also clears the resource cache. Language-independent
 * lists stay until they are replaced. The singleton registers itself as a preference listener when
 * it is built.
 */
package com.tortemex.contentStrategy;

import android.content.SharedPreferences;

import com.tortemex.helpers.PreferencesHelper;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

class CacheManager implements SharedPreferences.OnSharedPreferenceChangeListener
{
	static CacheManager singleton;
	
	static synchronized CacheManager get()
	{
		if (singleton == null) 
		{
			singleton = new CacheManager();
		}

		return singleton;
	}
	
	private CacheManager()
	{
		PreferencesHelper.registerOnPreferencedChangedEvent(this);
	}

	private Dictionary<Class<?>, List<?>> cache = new Hashtable<Class<?>, List<?>>();	
	private List<Class<?>> languageDependantClasses = new ArrayList<Class<?>>();
	
	synchronized void setLanguageDependant(List<?> list)
	{
		set(list, true);
	}
	
	synchronized void setLanguageIndependant(List<?> list)
	{
		set(list, false);
	}
	
	private void set(List<?> list, boolean languageDependant)
	{
		// Null or empty lists are not stored, since no element exists to derive the key from, so a
		// later get for that class still returns null.
		if(list != null && !list.isEmpty())
		{			
			// The key is the element's runtime class, so a list whose first element is a subclass
			// is filed under that subclass.
			Class<?> key = list.get(0).getClass();
			
			// Removing first keeps each class listed at most once and lets a later set switch a
			// class between dependent and independent.
			languageDependantClasses.remove(key);
			
			if(languageDependant)
				languageDependantClasses.add(key);
				
			cache.put(key, list);			
		}
	}
	
	@SuppressWarnings("unchecked")
	synchronized <T> List<T> get(Class<?> type)
	{			
		return type == null ? null : (List<T>)cache.get(type);
	}

	@Override
	public synchronized void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		if("languageCode".equals(key))
		{
			OnLanguageChanged();
		}
	}
	
	private synchronized void OnLanguageChanged()
	{
		for(Class<?> key : this.languageDependantClasses)
			cache.remove(key);
		
		languageDependantClasses.clear();
		ResourcesContentStrategy.resetCache();
	}
}
