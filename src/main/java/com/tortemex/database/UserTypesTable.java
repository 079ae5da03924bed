/*
 * Binds the shared id and name layout to UserType items, stored in a table named UserTypes.
 */
package com.tortemex.database;

import com.tortemex.androidExtentions.SingleUseDatabaseConnection;
import com.tortemex.classes.UserType;

public class UserTypesTable extends TranslatedKeyValuePairsTable<UserType>
{
	public UserTypesTable(SingleUseDatabaseConnection databaseConnection)
	{
		super(databaseConnection, UserType.class);
	}
	@Override
	protected String getTableName()
	{
		return "UserTypes";
	}
}
