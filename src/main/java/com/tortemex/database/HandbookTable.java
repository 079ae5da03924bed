/*
 * Stores handbook entries in the Handbook table and serves three kinds of cached lists: featured
 * entries for a language within a date window, entries whose tags contain a search text, and
 * entries under a parent id. Each list has a matching save method. On one writable handle, it
 * deletes the rows that the same filter selects and then passes the new items to internalCreate.
 * Reads go through the inherited query, with every filter value bound as a string.
 */
package com.tortemex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.androidExtentions.SingleUseDatabaseConnection;
import com.tortemex.androidExtentions.Table;
import com.tortemex.classes.HandbookItem;

import java.util.Date;
import java.util.List;

public class HandbookTable extends Table<HandbookItem, Integer>
{
    //#region Movable Constants

    public static final String TABLE_NAME = "Handbook";

    private static final String COLUMN_NAME_ID = "_id";
    private static final String COLUMN_NAME_IS_FEATURED = "isFeatured";
    private static final String COLUMN_NAME_HAS_CHILD_PAGES = "hasChildPages";
    private static final String COLUMN_NAME_DATE = "date";
    private static final String COLUMN_NAME_TITLE = "title";
    private static final String COLUMN_NAME_TEXT = "text";
    private static final String COLUMN_NAME_IMAGE_HEADER = "imageHeader";
    private static final String COLUMN_NAME_IMAGE_THUMB = "imageThumb";
    private static final String COLUMN_NAME_TAGS = "tags";
    private static final String COLUMN_NAME_PARENT_ID = "parentId";
    private static final String COLUMN_NAME_LANGUAGE_CODE = "languageCode";


    /**
     * Dates are stored as INTEGER milliseconds and both flags as INTEGER, so the range and flag
     * filters compare numbers even though their arguments are bound as text, because SQLite
     * applies the column's integer affinity.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
                                              COLUMN_NAME_ID + " INTEGER PRIMARY KEY," +
                                              COLUMN_NAME_IS_FEATURED + " INTEGER," +
                                              COLUMN_NAME_HAS_CHILD_PAGES + " INTEGER," +
                                              COLUMN_NAME_DATE + " INTEGER, " +
                                              COLUMN_NAME_TITLE + " TEXT," +
                                              COLUMN_NAME_TEXT + " TEXT," +
                                              COLUMN_NAME_IMAGE_HEADER + " TEXT," +
                                              COLUMN_NAME_IMAGE_THUMB + " TEXT," +
                                              COLUMN_NAME_TAGS + " TEXT," +
                                              COLUMN_NAME_PARENT_ID + " INTEGER," +
                                              COLUMN_NAME_LANGUAGE_CODE + " TEXT " +
                                              ") ";

    /**
     * Every column that Convert(Cursor) looks up must be listed here, since getColumnIndexOrThrow
     * throws for a column absent from the cursor.
     */
    private static final String[] TABLE_READ = {COLUMN_NAME_ID,
                                                COLUMN_NAME_IS_FEATURED,
                                                COLUMN_NAME_HAS_CHILD_PAGES,
                                                COLUMN_NAME_DATE,
                                                COLUMN_NAME_TITLE,
                                                COLUMN_NAME_TEXT,
                                                COLUMN_NAME_IMAGE_HEADER,
                                                COLUMN_NAME_IMAGE_THUMB,
                                                COLUMN_NAME_TAGS,
                                                COLUMN_NAME_PARENT_ID,
                                                COLUMN_NAME_LANGUAGE_CODE};

    //#endregion

    //#region Inherits from Table<HandbookItem>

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
    protected Integer getId(HandbookItem item)
    {
        return item.Id;
    }

    @Override
    protected ContentValues Convert(HandbookItem item)
    {
        ContentValues ret = new ContentValues();

        ret.put(COLUMN_NAME_ID, item.Id);
        // Both flags are written as booleans and read back by Convert(Cursor) as true for any
        // stored integer above zero.
        ret.put(COLUMN_NAME_IS_FEATURED, item.IsFeatured);
        ret.put(COLUMN_NAME_HAS_CHILD_PAGES, item.HasChildPages);
        // The date is stored as epoch milliseconds, so a Date one second after the epoch is
        // written as 1000; a null Date throws NullPointerException here.
        ret.put(COLUMN_NAME_DATE, item.Date.getTime());
        ret.put(COLUMN_NAME_TITLE, item.Title);
        ret.put(COLUMN_NAME_TEXT, item.Text);
        ret.put(COLUMN_NAME_IMAGE_HEADER, item.ImageHeader);
        ret.put(COLUMN_NAME_IMAGE_THUMB, item.ImageThumb);
        ret.put(COLUMN_NAME_TAGS, item.Tags);
        ret.put(COLUMN_NAME_PARENT_ID, item.ParentId);
        ret.put(COLUMN_NAME_LANGUAGE_CODE, item.LanguageCode);

        return ret;
    }

    @Override
    protected HandbookItem Convert(Cursor cursor)
    {
        HandbookItem ret = new HandbookItem();

        ret.Id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_ID));
        ret.IsFeatured = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_IS_FEATURED)) > 0;
        ret.HasChildPages = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_HAS_CHILD_PAGES)) > 0;

        // Rebuilds the Date from the stored milliseconds, the inverse of getTime in
        // Convert(HandbookItem).
        long timeMiliSeconds = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_DATE));
        Date date = new Date(timeMiliSeconds);
        ret.Date = date;
        ret.Title = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_TITLE));
        ret.Text = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_TEXT));
        ret.ImageHeader = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_IMAGE_HEADER));
        ret.ImageThumb = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_IMAGE_THUMB));
        ret.Tags = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_TAGS));
        ret.ParentId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_PARENT_ID));
        ret.LanguageCode = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_LANGUAGE_CODE));

        return ret;
    }

    //#endregion

    //#region C-tor

    public HandbookTable(SingleUseDatabaseConnection databaseConnection)
    {
        super(databaseConnection);
    }

    //#endregion

    //#region Get & Save Featured

    public List<HandbookItem> getFeatured(String languageCode, Date dateBegin, Date dateEnd)
    {
        // Both date bounds are exclusive: with dateBegin at 1000 ms and dateEnd at 5000 ms, only
        // rows dated 1001 to 4999 match. Only rows whose isFeatured equals 1 are returned, newest
        // first.
        return query(COLUMN_NAME_LANGUAGE_CODE + " = ? AND " + COLUMN_NAME_DATE + " > ? AND " + COLUMN_NAME_DATE + " < ? AND " + COLUMN_NAME_IS_FEATURED + " = ? ",
                     new String[]{languageCode, dateBegin.getTime() + "", dateEnd.getTime() + "", "1"},
                     COLUMN_NAME_DATE + " DESC");
    }

    public void saveFeatured(String languageCode, Date dateBegin, Date dateEnd, List<HandbookItem> items)
    {
        // Moves the end bound one day later so items dated during the end day fall inside the
        // exclusive bound: an end of day D at 00:00 becomes day D+1 at 00:00. A copy is moved, so
        // the caller's Date stays, and getFeatured does not widen its bound the same way.
        dateEnd = (Date) dateEnd.clone();
        // Date.setDate is lenient, so moving past the last day of a month rolls into the first day
        // of the next month instead of failing.
        dateEnd.setDate(dateEnd.getDate() + 1);
        SQLiteDatabase db = databaseConnection.getWritableDatabase();
        try
        {
            // Uses the same filter as getFeatured apart from the widened end, so only featured
            // rows of this language inside the window are removed; rows outside it stay.
            internalDelete(db, COLUMN_NAME_LANGUAGE_CODE + " = ? AND " + COLUMN_NAME_DATE + " > ? AND " + COLUMN_NAME_DATE + " < ? AND " + COLUMN_NAME_IS_FEATURED + " = ? ",
                           new String[]{languageCode, dateBegin.getTime() + "", dateEnd.getTime() + "", "1"});
            // The items are inserted as given: their language, date and featured flag are not
            // checked against the filter just applied.
            internalCreate(db, items);
        }
        finally
        {
            // The handle is closed before releaseLock, also when the delete or the insert throws.
            db.close();
            databaseConnection.releaseLock();
        }
    }


    //#endregion

    //#region Get & Save by Search

    public List<HandbookItem> search(String languageCode, String search)
    {
        // The search text is wrapped in % wildcards, so it matches tags that contain it anywhere,
        // and by SQLite default the match ignores ASCII case. A % or _ inside the text also acts
        // as a LIKE wildcard, and an empty text matches every row of the language with non-null
        // tags. Results are sorted by title.
        return query(COLUMN_NAME_LANGUAGE_CODE + " = ? AND " + COLUMN_NAME_TAGS + " LIKE ? ",
                     new String[]{languageCode, "%" + search + "%"},
                     COLUMN_NAME_TITLE);
    }

    public void save(String languageCode, String search, List<HandbookItem> items)
    {
        SQLiteDatabase db = databaseConnection.getWritableDatabase();
        try
        {
            // Builds the pattern exactly as search does, so the rows deleted are those the same
            // search would have returned.
            internalDelete(db, COLUMN_NAME_LANGUAGE_CODE + " = ? AND " + COLUMN_NAME_TAGS + " LIKE ? ",
                           new String[]{languageCode, "%" + search + "%"});
            internalCreate(db, items);
        }
        finally
        {
            db.close();
            databaseConnection.releaseLock();
        }
    }


    //#endregion

    //#region Get & Save by Category

    public List<HandbookItem> get(String languageCode, int parentId)
    {
        // parentId is bound as text, and the INTEGER column's affinity makes the comparison
        // numeric: parentId 7 is sent as "7" and matches a stored 7.
        return query(COLUMN_NAME_LANGUAGE_CODE + " = ? AND " + COLUMN_NAME_PARENT_ID + " = ?",
                     new String[]{languageCode, parentId + ""},
                     COLUMN_NAME_TITLE);
    }

    public void save(String languageCode, int parentId, List<HandbookItem> items)
    {
        SQLiteDatabase db = databaseConnection.getWritableDatabase();
        try
        {
            // Deletes every cached child of parentId in this language, so children missing from
            // items are gone after the call.
            internalDelete(db, COLUMN_NAME_LANGUAGE_CODE + " = ? AND " + COLUMN_NAME_PARENT_ID + " = ?",
                           new String[]{languageCode, parentId + ""});
            // Items are inserted as given, with their own ParentId and LanguageCode, which are the
            // values later get calls filter on.
            internalCreate(db, items);
        }
        finally
        {
            db.close();
            databaseConnection.releaseLock();
        }
    }

    //#endregion
}
