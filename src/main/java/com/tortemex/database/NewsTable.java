/*
 * Stores news items in a SQLite table, one row per item keyed by its integer id, and the two
 * Convert overloads map NewsItem fields to and from columns. save replaces the items of one
 * language in a date window. It builds a where clause, passes it to internalDelete, then hands the
 * new list to internalCreate on the same writable database, and it closes that database and
 * releases the connection's lock afterward even if either step throws. get selects with the same
 * kind of filter and returns the newest items first.
 */
package com.tortemex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.androidExtentions.SingleUseDatabaseConnection;
import com.tortemex.androidExtentions.Table;
import com.tortemex.classes.NewsItem;

import java.util.Date;
import java.util.List;

public class NewsTable extends Table<NewsItem, Integer>
{
	private static final String COLUMN_NAME_ID = "_id";
	private static final String COLUMN_NAME_IS_FEATURED = "isFeatured";
	private static final String COLUMN_NAME_DATE = "date";
	private static final String COLUMN_NAME_AUTHOR = "author";
	private static final String COLUMN_NAME_TITLE = "title";
	private static final String COLUMN_NAME_TEXT = "text";
	private static final String COLUMN_NAME_IMAGE_HEADER = "imageHeader";
	private static final String COLUMN_NAME_IMAGE_THUMB = "imageThumb";
	private static final String COLUMN_NAME_SOURCE_TEXT = "sourceText";
	private static final String COLUMN_NAME_SOURCE_URL = "sourceUrl";
	private static final String COLUMN_NAME_TAGS = "tags";
	private static final String COLUMN_NAME_CATEGORY_ID = "categoryId";
	private static final String COLUMN_NAME_CATEGORY_NAME = "categoryName";
	private static final String COLUMN_NAME_LANGUAGE_CODE = "languageCode";

	public static final String TABLE_NAME = "News";


	/**
	 * _id is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an item's Id is
	 * also its row identity. The date column holds the milliseconds from Date.getTime().
	 */
	public static final String TABLE_CREATE =
			"CREATE TABLE " + TABLE_NAME +
					" (" + COLUMN_NAME_ID + " INTEGER PRIMARY KEY," +
					COLUMN_NAME_IS_FEATURED + " INTEGER," +
					COLUMN_NAME_DATE + " INTEGER, " +
					COLUMN_NAME_AUTHOR + " TEXT," +
					COLUMN_NAME_TITLE + " TEXT," +
					COLUMN_NAME_TEXT + " TEXT," +
					COLUMN_NAME_IMAGE_HEADER + " TEXT," +
					COLUMN_NAME_IMAGE_THUMB + " TEXT," +
					COLUMN_NAME_SOURCE_URL + " TEXT," +
					COLUMN_NAME_SOURCE_TEXT + " TEXT," +
					COLUMN_NAME_TAGS + " TEXT," +
					COLUMN_NAME_CATEGORY_ID + " INTEGER," +
					COLUMN_NAME_CATEGORY_NAME + " TEXT," +
					COLUMN_NAME_LANGUAGE_CODE + " TEXT" +
					" ) ";

	/**
	 * The order here differs from the create statement, with source text and URL swapped. That
	 * does not matter, because Convert(Cursor) looks every column up by name. If a column is left
	 * out of this list, getColumnIndexOrThrow throws IllegalArgumentException on read.
	 */
	private static final String[] TABLE_READ =
			new String[] {
					COLUMN_NAME_ID ,
					COLUMN_NAME_IS_FEATURED,
					COLUMN_NAME_DATE,
					COLUMN_NAME_AUTHOR,
					COLUMN_NAME_TITLE,
					COLUMN_NAME_TEXT,
					COLUMN_NAME_IMAGE_HEADER,
					COLUMN_NAME_IMAGE_THUMB,
					COLUMN_NAME_SOURCE_TEXT,
					COLUMN_NAME_SOURCE_URL,
					COLUMN_NAME_TAGS,
					COLUMN_NAME_CATEGORY_ID,
					COLUMN_NAME_CATEGORY_NAME,
					COLUMN_NAME_LANGUAGE_CODE
			};

	public NewsTable(SingleUseDatabaseConnection databaseConnection)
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
		return COLUMN_NAME_ID;
	}

	@Override
	protected ContentValues Convert(NewsItem news)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, news.Id);
		// The boolean is stored as 1 or 0. That is why the featured filter binds "1" and the
		// reader treats any value above zero as true.
		values.put(COLUMN_NAME_IS_FEATURED, news.IsFeatured);
		// Date must not be null here, or getTime() throws NullPointerException.
		values.put(COLUMN_NAME_DATE, news.Date.getTime());
		values.put(COLUMN_NAME_AUTHOR, news.Author);
		values.put(COLUMN_NAME_TITLE, news.Title);
		values.put(COLUMN_NAME_TEXT, news.Text);
		values.put(COLUMN_NAME_IMAGE_HEADER, news.ImageHeader);
		values.put(COLUMN_NAME_IMAGE_THUMB, news.ImageThumb);
		values.put(COLUMN_NAME_SOURCE_TEXT, news.SourceText);
		values.put(COLUMN_NAME_SOURCE_URL, news.SourceUrl);
		values.put(COLUMN_NAME_TAGS, news.Tags);
		values.put(COLUMN_NAME_CATEGORY_ID, news.CategoryId);
		values.put(COLUMN_NAME_CATEGORY_NAME, news.CategoryName);
		values.put(COLUMN_NAME_LANGUAGE_CODE, news.LanguageCode);
		return values;
	}

	@Override
	protected NewsItem Convert(Cursor c)
	{
		NewsItem news = new NewsItem();
		news.Id = c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_ID));
		news.IsFeatured = (c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_IS_FEATURED)) > 0);
		// Reverses the getTime() conversion in Convert(NewsItem), so a stored 1000 reads back as a
		// Date one second after the epoch.
		long miliSeconds = c.getLong(c.getColumnIndexOrThrow(COLUMN_NAME_DATE));
		Date date = new Date(miliSeconds);
		news.Date = date;
		news.Author = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_AUTHOR));
		news.Title = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_TITLE));
		news.Text = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_TEXT));
		news.ImageHeader = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_IMAGE_HEADER));
		news.ImageThumb = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_IMAGE_THUMB));
		news.SourceText = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_SOURCE_TEXT));
		news.SourceUrl = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_SOURCE_URL));
		news.Tags = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_TAGS));
		news.CategoryId = c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_CATEGORY_ID));
		news.CategoryName = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_CATEGORY_NAME));
		news.LanguageCode = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_LANGUAGE_CODE));
		return news;
	}

	@Override
	protected Integer getId(NewsItem item)
	{
		return item.Id;
	}

	public void save(String languageCode, Date dateBegin, Date dateEnd, boolean onlyFeatured, List<NewsItem> news)
	{
		// A copy of the end moves one day later, so the caller's Date stays. It keeps the time of
		// day, and rolls over month ends (Jan 31 becomes Feb 1). This widens the exclusive upper
		// bound so rows on the end day itself are deleted.
		dateEnd = (Date) dateEnd.clone();
		dateEnd.setDate(dateEnd.getDate() + 1);
		// Both bounds are strict, so a row dated exactly at dateBegin is kept, and only rows
		// before the widened end are removed. The numbers are bound as strings, but the INTEGER
		// affinity of the date column makes SQLite compare them as numbers.
		String sqlDelete = COLUMN_NAME_LANGUAGE_CODE + " = ? AND " +
				COLUMN_NAME_DATE + " > ?" +
				" AND " + COLUMN_NAME_DATE + " < ?";
		// With onlyFeatured, non-featured rows in the window survive, and a fourth placeholder is
		// added for the flag value set below.
		if(onlyFeatured)
			sqlDelete += " AND " + COLUMN_NAME_IS_FEATURED + " = ? ";

		String[] whereArgs = new String[]{languageCode, dateBegin.getTime() + "", dateEnd.getTime() + ""};
		// The args array is rebuilt rather than extended, so its order must keep matching the
		// placeholders: language, begin, end, then the featured flag.
		if(onlyFeatured)
		{
			whereArgs = new String[]{languageCode, dateBegin.getTime() + "", dateEnd.getTime() + "", "1"};
		}
		// Delete and insert share one database handle. The finally block closes it before
		// releasing the lock, and it runs even if internalDelete or internalCreate throws.
		SQLiteDatabase db = databaseConnection.getWritableDatabase();
		try
		{
			internalDelete(db, sqlDelete, whereArgs);
			internalCreate(db, news);
		}
		finally
		{
			db.close();
			databaseConnection.releaseLock();
		}
	}

	public List<NewsItem> get(String languageCode, Date dateBegin, Date dateEnd, boolean onlyFeatured)
	{
		// Uses the same filter as save, but dateEnd is taken as given and not widened by a day. An
		// item dated at or after dateEnd is therefore not returned, although save with the same
		// arguments would have replaced it.
		String sqlQuery = COLUMN_NAME_LANGUAGE_CODE + " = ? AND " +
				COLUMN_NAME_DATE + " > ?" +
				" AND " + COLUMN_NAME_DATE + " < ?";
		if(onlyFeatured)
			sqlQuery += " AND " + COLUMN_NAME_IS_FEATURED + " = ? ";

		String[] whereArgs = new String[]{languageCode, dateBegin.getTime() + "", dateEnd.getTime() + ""};
		if(onlyFeatured)
		{
			whereArgs = new String[]{languageCode, dateBegin.getTime() + "", dateEnd.getTime() + "", "1"};
		}
		// Sorting by date descending puts the newest items first.
		return query(sqlQuery, whereArgs, COLUMN_NAME_DATE + " DESC");
	}
}
