/*
 * Maps Country objects to rows of the Countries table and back. IcdDatabaseConnection.onCreate
 * runs TABLE_CREATE, and TABLE_READ lists the columns fetched for reads. One Convert overload
 * turns an item into ContentValues for writes, and the other turns a cursor row into a new
 * Country. The key is the integer _id, filled from Country.Id.
 */
package com.tortemex.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.tortemex.androidExtentions.SingleUseDatabaseConnection;
import com.tortemex.androidExtentions.Table;
import com.tortemex.classes.Country;

public class CountriesTable extends Table<Country, Integer>
{
    //#region Movable Constants

    public static final String TABLE_NAME = "Countries";

    private static final String COLUMN_NAME_ID = "_id";
    private static final String COLUMN_NAME_NAME = "name";
    private static final String COLUMN_NAME_FLAG = "flag";

    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
                                              COLUMN_NAME_ID + " INTEGER PRIMARY KEY," +
                                              COLUMN_NAME_NAME + " TEXT," +
                                              COLUMN_NAME_FLAG + " TEXT " +
                                              ") ";

    /**
     * Must name every column that Convert(Cursor) looks up, because getColumnIndexOrThrow throws
     * IllegalArgumentException for a column absent from the cursor.
     */
    private static final String[] TABLE_READ = {COLUMN_NAME_ID,
                                                COLUMN_NAME_NAME,
                                                COLUMN_NAME_FLAG};

    //#endregion

    //#region Inherits from Table<Country>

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
        return COLUMN_NAME_ID;
    }

    @Override
    protected ContentValues Convert(Country item)
    {
        ContentValues ret = new ContentValues();

        // Id is written into the _id key column, the same value getId returns for the item.
        ret.put(COLUMN_NAME_ID, item.Id);
        ret.put(COLUMN_NAME_NAME, item.Name);
        ret.put(COLUMN_NAME_FLAG, item.Flag);

        return ret;
    }

    @Override
    protected Country Convert(Cursor cursor)
    {
        Country ret = new Country();

        ret.Id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_ID));
        ret.Name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_NAME));
        ret.Flag = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_FLAG));

        return ret;
    }

    /**
     * Pairs with GetPrimaryKeyColumn: the value returned here is the one Convert stores in _id.
     */
    @Override
    protected Integer getId(Country item)
    {
        return item.Id;
    }

    //#endregion

    //#region C-tor

    public CountriesTable(SingleUseDatabaseConnection databaseConnection)
    {
        super(databaseConnection);
    }

    //#endregion
}
