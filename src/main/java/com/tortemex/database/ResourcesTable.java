/*
 * Stores translated text resources as rows of key, value and language code, and the Convert
 * methods map Resource objects to and from those columns. getAll reads every resource of one
 * language sorted by key. RefreshTableForLanguage replaces a language's rows by deleting them and
 * inserting a new list on one writable database. That database is closed and its lock released
 * even if a step throws.
 */
package com.tortemex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.androidExtentions.SingleUseDatabaseConnection;
import com.tortemex.androidExtentions.Table;
import com.tortemex.classes.Resource;
import com.tortemex.helpers.LogHelper;

import java.util.List;

public class ResourcesTable extends Table<Resource, String>
{
	private static final String COLUMN_NAME_KEY = "key";
	private static final String COLUMN_NAME_VALUE = "value";
	private static final String COLUMN_NAME_LANGUAGE_CODE = "languageCode";

	public static final String TABLE_NAME = "Resources";

	/**
	 * The primary key pairs key with languageCode, so one key can hold a separate value in each
	 * language.
	 */
	public static final String TABLE_CREATE =
			"CREATE TABLE " + TABLE_NAME +
					" (" + COLUMN_NAME_KEY + " TEXT," +
					COLUMN_NAME_VALUE + " TEXT," +
					COLUMN_NAME_LANGUAGE_CODE + " TEXT, " +
					"PRIMARY KEY(" + COLUMN_NAME_KEY + ", " + COLUMN_NAME_LANGUAGE_CODE + ") " +
					") ";

	private static final String[] TABLE_READ =
			new String[] {
					COLUMN_NAME_KEY ,
					COLUMN_NAME_VALUE,
					COLUMN_NAME_LANGUAGE_CODE
			};

	public ResourcesTable(SingleUseDatabaseConnection databaseConnection)
	{
		super(databaseConnection);
	}

	@Override
	protected String getTableName()
	{
		return TABLE_NAME;
	}

	@Override
	protected String[] getReadColumns()
	{
		return TABLE_READ;
	}

	@Override
	protected String GetPrimaryKeyColumn()
	{
		LogHelper.Error("TranslatedKeyValuePairTable:GetPrimaryKeyColumn", "This function is not implemented");
		return null;
	}

	@Override
	protected ContentValues Convert(Resource resource)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_KEY, resource.Key);
		values.put(COLUMN_NAME_VALUE, resource.Value);
		values.put(COLUMN_NAME_LANGUAGE_CODE, resource.LanguageCode);
		return values;
	}

	@Override
	protected Resource Convert(Cursor c)
	{
		Resource resource = new Resource();
		resource.Key = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_KEY));
		resource.Value = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_VALUE));
		resource.LanguageCode = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_LANGUAGE_CODE));
		return resource;
	}

	@Override
	protected String getId(Resource item)
	{
		// Returns only the key, so resources that share a key across languages yield the same id.
		return item.Key;
	}

	public List<Resource> getAll(String languageCode)
	{
		// Results are ordered by the key column.
		return query(COLUMN_NAME_LANGUAGE_CODE + " = ?", new String[] {languageCode}, COLUMN_NAME_KEY);
	}

	public void RefreshTableForLanguage(String languageCodeToClear, List<Resource> newResources)
	{
		SQLiteDatabase db = databaseConnection.getWritableDatabase();
		try
		{
			// Only rows of languageCodeToClear are deleted. The new resources are written with
			// their own LanguageCode, which is not checked against it.
			internalDelete(db, COLUMN_NAME_LANGUAGE_CODE + " = ?", new String[] {languageCodeToClear});
			internalCreate(db, newResources);
		}
		finally
		{
			db.close();
			databaseConnection.releaseLock();
		}
	}
}
