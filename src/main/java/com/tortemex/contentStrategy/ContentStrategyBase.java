/*
 * Gives each strategy instance a database and an API client, each created on first use and reused
 * by that instance afterwards.
 */
package com.tortemex.contentStrategy;

import com.tortemex.api.ApiClient;
import com.tortemex.database.IcdDatabase;

abstract class ContentStrategyBase
{	
	private IcdDatabase icdDatabase;
	private ApiClient apiClient;
	
	protected IcdDatabase GetIcdDatabase()
	{
		if (icdDatabase == null)
			icdDatabase = new IcdDatabase();
		
		return icdDatabase;
	}
	
	protected ApiClient GetApiClient()
	{
		if (apiClient == null)
			apiClient = new ApiClient();
		
		return apiClient;
	}
}
