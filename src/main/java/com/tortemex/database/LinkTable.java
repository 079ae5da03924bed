/*
 * Caches per-language lists of named links in the Links table. A row is identified by name and
 * language code together, so the same name may exist once in each language. getAll returns one
 * language's links sorted by name. RefreshTableForLanguage replaces that set by deleting the
 * language's rows and inserting the given links on one writable handle.
 */
package com.tortemex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.androidExtentions.SingleUseDatabaseConnection;
import com.tortemex.androidExtentions.Table;
import com.tortemex.classes.Link;
import com.tortemex.helpers.LogHelper;

import java.util.List;

public class LinkTable extends Table<Link, String>
{
    //#region Movable Constants

    public static final String TABLE_NAME = "Links";

    private static final String COLUMN_NAME_NAME = "name";
    private static final String COLUMN_NAME_URL = "url";
    private static final String COLUMN_NAME_LANGUAGE_CODE = "languageCode";

    /**
     * With the key on name and languageCode, two links with the same name for one language
     * conflict with the key.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
                                              COLUMN_NAME_NAME + " TEXT," +
                                              COLUMN_NAME_URL + " TEXT," +
                                              COLUMN_NAME_LANGUAGE_CODE + " TEXT, " +
                                              "PRIMARY KEY(" + COLUMN_NAME_NAME + ", " + COLUMN_NAME_LANGUAGE_CODE + ") " +
                                              ") ";

    /**
     * Lists exactly the three columns that Convert(Cursor) looks up; a missing one would make
     * getColumnIndexOrThrow throw.
     */
    private static final String[] TABLE_READ = {COLUMN_NAME_NAME, COLUMN_NAME_URL, COLUMN_NAME_LANGUAGE_CODE};

    //#endregion

    //#region Inherits from Table<Link, ...>

    @Override
    protected String getTableName()
    {
        return LinkTable.TABLE_NAME;
    }
    @Override
    protected String[] getReadColumns()
    {
        return LinkTable.TABLE_READ;
    }

    @Override
    protected String GetPrimaryKeyColumn()
    {
        LogHelper.Error(getClass(), "GetPrimaryKeyColumn", "This function is not implemented");
        return null;
    }

    @Override
    protected ContentValues Convert(Link link)
    {
        ContentValues ret = new ContentValues();

        // All three fields are plain text, and a link's language comes from its own LanguageCode,
        // not from the argument of RefreshTableForLanguage.
        ret.put(COLUMN_NAME_NAME, link.Name);
        ret.put(COLUMN_NAME_URL, link.Url);
        ret.put(COLUMN_NAME_LANGUAGE_CODE, link.LanguageCode);

        return ret;
    }

    @Override
    protected Link Convert(Cursor cursor)
    {
        Link ret = new Link();

        ret.Name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_NAME));
        ret.Url = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_URL));
        ret.LanguageCode = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_LANGUAGE_CODE));

        return ret;
    }

    @Override
    protected String getId(Link item)
    {
        LogHelper.Error("LinkTable:getId", "This function is not implemented");
        return null;
    }

    //#endregion

    //#region C-tor

    public LinkTable(SingleUseDatabaseConnection databaseConnection)
    {
        super(databaseConnection);
    }

    //#endregion

    public List<Link> getAll(String languageCode)
    {
        // Matches the language code exactly with an = comparison and orders the links by name.
        return query(COLUMN_NAME_LANGUAGE_CODE + " = ?", new String[]{languageCode}, COLUMN_NAME_NAME);
    }

    public void RefreshTableForLanguage(String languageCode, List<Link> links)
    {
        SQLiteDatabase db = databaseConnection.getWritableDatabase();
        try
        {
            // The delete ignores the links' own fields, so every stored link of this language is
            // removed before the new ones go in.
            internalDelete(db, COLUMN_NAME_LANGUAGE_CODE + " = ?", new String[]{languageCode});
            internalCreate(db, links);
        }
        finally
        {
            // The handle is closed before releaseLock, also when the delete or the insert throws.
            db.close();
            databaseConnection.releaseLock();
        }
    }
}
