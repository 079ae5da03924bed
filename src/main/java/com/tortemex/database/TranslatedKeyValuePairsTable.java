/*
 * Defines a shared table layout for id and name pairs translated per language, where each subclass
 * supplies the table name and the concrete item class. getCreateTable builds the create statement
 * from the subclass's table name. Convert(Cursor) makes a fresh item of the stored class by
 * reflection and fills it from the row. RefreshTableForLanguage swaps one language's rows by
 * deleting them and inserting the new list.
 */
package com.tortemex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.androidExtentions.SingleUseDatabaseConnection;
import com.tortemex.androidExtentions.Table;
import com.tortemex.classes.TranslatedKeyValuePair;
import com.tortemex.helpers.LogHelper;

import java.util.List;

abstract class TranslatedKeyValuePairsTable<T extends TranslatedKeyValuePair> extends Table<T, Integer>
{
	private static final String COLUMN_NAME_ID = "_id";
	private static final String COLUMN_NAME_NAME = "name";
	private static final String COLUMN_NAME_LANGUAGE_CODE = "languageCode";

	private static final String[] TABLE_READ =
			new String[] {
					COLUMN_NAME_ID ,
					COLUMN_NAME_NAME,
					COLUMN_NAME_LANGUAGE_CODE
			};

	/**
	 * Each subclass gets a table with these same three columns. The composite key of id and
	 * languageCode lets one id hold one name per language.
	 */
	public String getCreateTable()
	{
		return 	"CREATE TABLE " + getTableName() +
				" (" + COLUMN_NAME_ID + " INTEGER," +
				COLUMN_NAME_NAME + " TEXT," +
				COLUMN_NAME_LANGUAGE_CODE + " TEXT," +
				"PRIMARY KEY (" + COLUMN_NAME_ID + ", " + COLUMN_NAME_LANGUAGE_CODE + ") " +
				") ";
	}

	/**
	 * Needed because T is erased at runtime, so Convert(Cursor) creates each row object through
	 * this class.
	 */
	private Class<T> classObject;


	public TranslatedKeyValuePairsTable(SingleUseDatabaseConnection databaseConnection, Class<T> classObject)
	{
		super(databaseConnection);
		this.classObject = classObject;
	}

	@Override
	protected String[] getReadColumns()
	{
		return TABLE_READ;
	}

	@Override
	protected String GetPrimaryKeyColumn()
	{
		LogHelper.Error(this.getClass(), "GetPrimaryKeyColumn", "This function is not implemented");
		return null;
	}

	@Override
	protected ContentValues Convert(T item)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, item.Id);
		values.put(COLUMN_NAME_NAME, item.Name);
		values.put(COLUMN_NAME_LANGUAGE_CODE, item.LanguageCode);
		return values;
	}

	@Override
	protected T Convert(Cursor c)
	{
		T item = null;
		try
		{
			// The class passed to the constructor needs an accessible no-argument constructor. If
			// instantiation fails, the error is logged and null is returned instead of an item.
			item = classObject.newInstance();
		}
		catch (InstantiationException e)
		{
			LogHelper.Error("TranslatedKeyValuePairParser:Parse", "Error occurd while trying to instantiate the resource (" + classObject.getName() + ")", e);
			return null;
		}
		catch (IllegalAccessException e)
		{
			LogHelper.Error("TranslatedKeyValuePairParser:Parse", "Access error occurd while trying to instantiate the resource (" + classObject.getName() + ")", e);
			return null;
		}


		item.Id = c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_ID));
		item.Name = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_NAME));
		item.LanguageCode = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_LANGUAGE_CODE));
		return item;
	}

	@Override
	protected Integer getId(T item)
	{
		return item.Id;
	}

	public List<T> getAll(String languageCode)
	{
		// Results are sorted by name, not by id.
		return query(COLUMN_NAME_LANGUAGE_CODE + " = ?", new String[] {languageCode}, COLUMN_NAME_NAME);
	}

	public void RefreshTableForLanguage(String languageCodeToClear, List<T> newValues)
	{
		SQLiteDatabase db = databaseConnection.getWritableDatabase();
		try
		{
			// Clears only languageCodeToClear, and the new values keep their own LanguageCode. The
			// handle is closed and the lock released even if a step fails.
			internalDelete(db, COLUMN_NAME_LANGUAGE_CODE + " = ?", new String[] {languageCodeToClear});
			internalCreate(db, newValues);
		}
		finally
		{
			db.close();
			databaseConnection.releaseLock();
		}
	}
}
