/*
 * Caches per-country language lists in the Languages table. Rows are keyed by language id together
 * with country id, so one language id can appear once for each country. getAll reads a country's
 * list sorted by name. RefreshTableForCountry replaces that list by deleting the country's rows
 * and inserting the given items on one writable handle. The Convert overloads map MyLanguage
 * fields to columns and back, with the Code field stored as languageCode.
 */
package com.tortemex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.androidExtentions.SingleUseDatabaseConnection;
import com.tortemex.androidExtentions.Table;
import com.tortemex.classes.MyLanguage;
import com.tortemex.helpers.LogHelper;

import java.util.List;

public class LanguagesTable extends Table<MyLanguage, Integer>
{
    //#region Movable Constants

    public static final String TABLE_NAME = "Languages";

    private static final String COLUMN_NAME_ID = "_id";
    private static final String COLUMN_NAME_COUNTRY_ID = "countryId";
    private static final String COLUMN_NAME_NAME = "name";
    private static final String COLUMN_NAME_FLAG = "flag";
    private static final String COLUMN_NAME_LANGUAGE_CODE = "languageCode";
    private static final String COLUMN_NAME_TRACKER_CODE = "trackerCode";

    /**
     * The composite key lets two countries share a language id, while a repeated id within one
     * country violates the key.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
                                              COLUMN_NAME_ID + " INTEGER," +
                                              COLUMN_NAME_COUNTRY_ID + " INTEGER," +
                                              COLUMN_NAME_NAME + " TEXT," +
                                              COLUMN_NAME_FLAG + " TEXT," +
                                              COLUMN_NAME_LANGUAGE_CODE + " TEXT," +
                                              COLUMN_NAME_TRACKER_CODE + " TEXT," +
                                              "PRIMARY KEY (" + COLUMN_NAME_ID + ", " + COLUMN_NAME_COUNTRY_ID + ") " +
                                              ") ";

    /**
     * Convert(Cursor) finds columns by name, so this order need not match the order in which it
     * reads fields, but every column read there must appear here.
     */
    private static final String[] TABLE_READ = {COLUMN_NAME_ID,
                                                COLUMN_NAME_COUNTRY_ID,
                                                COLUMN_NAME_NAME,
                                                COLUMN_NAME_FLAG,
                                                COLUMN_NAME_LANGUAGE_CODE,
                                                COLUMN_NAME_TRACKER_CODE};

    //#endregion

    //#region Inherits from Table<MyLanguage, ...>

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
        LogHelper.Error(getClass(), "GetPrimaryKeyColumn", "This function is not implemented");
        return null;
    }

    @Override
    protected ContentValues Convert(MyLanguage item)
    {
        ContentValues ret = new ContentValues();

        ret.put(COLUMN_NAME_ID, item.Id);
        ret.put(COLUMN_NAME_COUNTRY_ID, item.CountryId);
        ret.put(COLUMN_NAME_NAME, item.Name);
        ret.put(COLUMN_NAME_FLAG, item.Flag);
        // The Code field is written to the languageCode column, and Convert(Cursor) reads it back
        // into Code.
        ret.put(COLUMN_NAME_LANGUAGE_CODE, item.Code);
        ret.put(COLUMN_NAME_TRACKER_CODE, item.TrackerCode);

        return ret;
    }

    @Override
    protected MyLanguage Convert(Cursor cursor)
    {
        MyLanguage ret = new MyLanguage();

        ret.Id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_ID));
        ret.CountryId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_COUNTRY_ID));
        ret.Name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_NAME));
        ret.Code = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_LANGUAGE_CODE));
        ret.TrackerCode = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_TRACKER_CODE));
        ret.Flag = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_FLAG));

        return ret;
    }

    @Override
    protected Integer getId(MyLanguage item)
    {
        return item.Id;
    }

    //#endregion

    //#region C-tor

    public LanguagesTable(SingleUseDatabaseConnection databaseConnection)
    {
        super(databaseConnection);
    }

    //#endregion

    public List<MyLanguage> getAll(int countryId)
    {
        // countryId is bound as text and compared through the INTEGER column's affinity; rows come
        // back sorted by name.
        return query(COLUMN_NAME_COUNTRY_ID + " = ?", new String[]{countryId + ""}, COLUMN_NAME_NAME);
    }

    public void RefreshTableForCountry(int countryId, List<MyLanguage> items)
    {
        SQLiteDatabase db = databaseConnection.getWritableDatabase();
        try
        {
            // Deletes by country id only, so all of that country's rows go, including those absent
            // from items.
            internalDelete(db, COLUMN_NAME_COUNTRY_ID + " = ?", new String[]{countryId + ""});
            // Each item is inserted with its own CountryId, which is not checked against
            // countryId, so an item carrying another country id lands under that country.
            internalCreate(db, items);
        }
        finally
        {
            // Close comes before releaseLock, and both run even when the delete or the insert throws.
            db.close();
            databaseConnection.releaseLock();
        }
    }
}
