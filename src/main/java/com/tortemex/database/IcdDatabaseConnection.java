/*
 * Opens the app's SQLite file through SingleUseDatabaseConnection, passing the file name, the
 * schema version and a context from IcdAppApplication. onCreate builds each table, using literal
 * SQL for News and Resources and the create strings of the table classes for the rest. onUpgrade
 * and onDowngrade drop every table and rebuild the schema, so stored data does not survive a
 * version change. A static flag behind a static lock gives all instances one shared in-use state.
 */
package com.tortemex.database;

import android.database.sqlite.SQLiteDatabase;

import com.tortemex.androidExtentions.SingleUseDatabaseConnection;
import com.tortemex.application.IcdAppApplication;

public class IcdDatabaseConnection extends SingleUseDatabaseConnection
{
    //#region Shared in-use flag

    private static boolean inUse = false;                                      // single value
    private static final Object sharedLock = new Object();                              // lock for the single value

    @Override
    protected boolean GetInUse()
    {
        synchronized (sharedLock)
        {
            return inUse;
        }
    }

    @Override
    protected void SetInUse(boolean newInUse)
    {
        synchronized (sharedLock)
        {
            inUse = newInUse;
        }
    }

    //#endregion

    //#region Movable Constants

    public static final String DATABASE_NAME = "IcdDatabase.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a higher value here runs
     * onUpgrade and a lower one runs onDowngrade, and both wipe and recreate all tables.
     */
    public static final int DATABASE_VERSION = 1;

    //#endregion

    //#region C-tor

    IcdDatabaseConnection()
    {
        super(IcdAppApplication.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    //#endregion

    //#region Implementation of SQLiteOpenHelper

    @Override
    public synchronized void onCreate(SQLiteDatabase db)
    {
        // The table names created here must match the names dropped in onUpgrade; otherwise a
        // table survives the drop and its CREATE TABLE fails on the rebuild.
        db.execSQL("CREATE TABLE News (_id INTEGER PRIMARY KEY,isFeatured INTEGER,date INTEGER, author TEXT,title TEXT,text TEXT,imageHeader TEXT,imageThumb TEXT,sourceUrl TEXT,sourceText TEXT,tags TEXT,categoryId INTEGER,categoryName TEXT,languageCode TEXT ) ");
        db.execSQL(new BrandsTable(this).getCreateTable());
        db.execSQL(new HospitalsTable(this).getCreateTable());
        db.execSQL(new IcdTypesTable(this).getCreateTable());
        db.execSQL(new UserTypesTable(this).getCreateTable());
        db.execSQL("CREATE TABLE Resources (key TEXT,value TEXT,languageCode TEXT, PRIMARY KEY(key, languageCode) ) ");
        db.execSQL(LinkTable.TABLE_CREATE);
        db.execSQL(LanguagesTable.TABLE_CREATE);
        db.execSQL(CountriesTable.TABLE_CREATE);
        db.execSQL(HandbookTable.TABLE_CREATE);
    }

    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        //DROP ALL TABLES
        deleteTable(db, "News");
        deleteTable(db, new BrandsTable(this).getTableName());
        deleteTable(db, new HospitalsTable(this).getTableName());
        deleteTable(db, new IcdTypesTable(this).getTableName());
        deleteTable(db, new UserTypesTable(this).getTableName());
        deleteTable(db, LinkTable.TABLE_NAME);
        deleteTable(db, "Resources");
        deleteTable(db, LanguagesTable.TABLE_NAME);
        deleteTable(db, CountriesTable.TABLE_NAME);
        deleteTable(db, HandbookTable.TABLE_NAME);

        //CREATE THEM AGAIN
        onCreate(db);
    }

    private synchronized void deleteTable(SQLiteDatabase db, String tableName)
    {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    @Override
    public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Overriding this stops SQLiteOpenHelper's default, which throws when the stored version
        // is higher, and handles a downgrade the same way as an upgrade.
        onUpgrade(db, oldVersion, newVersion);
    }

    //#endregion
}
