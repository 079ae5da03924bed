/*
 * Builds SQLite table access from a few subclass hooks: table name, key column, read columns and
 * the conversions between rows and objects. Each public method takes the connection's lock by
 * asking it for a database, then calls internal helpers that use that database but never open or
 * close it. Saving replaces a row by deleting its key and inserting it again. RefreshTable empties
 * the table before inserting the given list.
 */
package com.tortemex.androidExtentions;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.tortemex.helpers.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the row type and Y its primary key type. Each public method opens the database, performs
 * one operation, closes it and releases the lock, also when the operation throws.
 */
public abstract class Table<T, Y> implements BaseColumns {
  /**
   * getReadableDatabase and getWritableDatabase on this connection wait for and take the lock that
   * releaseLock frees.
   */
  protected SingleUseDatabaseConnection databaseConnection;

  protected abstract String getTableName();
  protected abstract String GetPrimaryKeyColumn();
  protected abstract Y getId(T value);

  protected abstract String[] getReadColumns();
  protected abstract T Convert(Cursor query);
  protected abstract ContentValues Convert(T value);

  public Table (SingleUseDatabaseConnection databaseConnection) {
    this.databaseConnection = databaseConnection;
  }

  /**
   * Returns null rather than an empty list when the table has no rows, because ConvertAll does.
   */
  public List<T> getAll() {
    return this.query(null, null, null);
  }

  protected List<T> query (String selection, String[] selectionArgs, String orderBy) {
    return query(selection, selectionArgs, orderBy, null);
  }

  protected List<T> query (String selection, String[] selectionArgs, String orderBy, String limit) {
    SQLiteDatabase database = this.databaseConnection.getReadableDatabase();

    try {
      Cursor query = database.query(this.getTableName(), this.getReadColumns(), selection, selectionArgs,
              null, null, orderBy, limit);

      try {
        return ConvertAll(query);
      } finally {
        query.close();
      }
    } finally {
      database.close();
      // The lock is released only after the cursor and database are closed, so the next waiter
      // gets a free connection, also when the query or a conversion throws.
      this.databaseConnection.releaseLock();
    }
  }

  /**
   * Reading starts from the cursor's current position, so a fresh query yields every row; callers
   * must handle null, which stands for no rows.
   */
  protected List<T> ConvertAll(Cursor query) {
    List<T> list = new ArrayList<T>();

    //Convert all and insert them.
    while (query.moveToNext()) {
      T item = Convert(query);//Convert the current query.
      list.add(item); //Add the item to the list.
    }

    //Return null when nothing was found.
    if (list.isEmpty())
      list = null;

    return list;
  }

  public T get (Y id) {
    SQLiteDatabase database = this.databaseConnection.getReadableDatabase();

    try {
      return this.internalGet(database, id);
    } finally {
      database.close();
      this.databaseConnection.releaseLock();
    }
  }

  public void delete (Y id) {
    SQLiteDatabase database = this.databaseConnection.getReadableDatabase();

    try {
      this.internalDelete(database, id);
    } finally {
      database.close();
      this.databaseConnection.releaseLock();
    }
  }

  public void save (T convertable) {
    SQLiteDatabase database = this.databaseConnection.getWritableDatabase();

    try {
      this.internalSave(database, convertable);
    } finally {
      database.close();
      this.databaseConnection.releaseLock();
    }
  }


  public void save (List<T> values) {
    SQLiteDatabase database = this.databaseConnection.getWritableDatabase();

    try {
      this.internalSave(database, values);
    } finally {
      database.close();
      this.databaseConnection.releaseLock();
    }
  }


  /**
   * Replaces the table's contents with the list, so an empty list leaves the table empty.
   */
  public void RefreshTable(List<T> list) {
    SQLiteDatabase database = this.databaseConnection.getWritableDatabase();

    try {
      this.internalDeleteAll(database);
      this.internalCreate(database, list);
    } finally {
      database.close();
      this.databaseConnection.releaseLock();
    }
  }

  protected T internalGet (SQLiteDatabase database, Y value) {
    // The id is turned into a string by concatenation, so the key column is compared with its text
    // form, e.g. id 42 becomes "42".
    Cursor query = database.query(this.getTableName(), this.getReadColumns(),
            this.GetPrimaryKeyColumn() + " = ?", new String[]{"" + value}, null, null, null);

    T obj = null;

    // Only the first matching row is converted; a second match is only logged, and null is
    // returned when none match.
    if (query.moveToNext()) {
      obj = this.Convert(query);

      if (query.moveToNext()) //There should not be 2...
        LogHelper.Error("Table:Get", "There should never be 2 for the same id.");
    }

    query.close();

    return obj;
  }

  protected void internalSave(SQLiteDatabase database, T value) {
    // Deleting by the key first lets the insert succeed when the row already exists, so a save
    // acts as insert or replace.
    this.internalDeleteItem(database, value);

    this.internalCreate(database, value);
  }

  protected void internalSave (SQLiteDatabase database, List<T> values) {
    for (T value : values)
      this.internalSave(database, value);
  }

  protected void internalCreate(SQLiteDatabase database, T value) {
    try {
      // insertOrThrow raises on a constraint violation such as a duplicate key; the handler
      // deletes that key and retries once with insert, which reports failure by its return value
      // instead of throwing.
      database.insertOrThrow(this.getTableName(), null, this.Convert(value));
    } catch (SQLiteConstraintException e) {
      LogHelper.Warning(this.getClass(), "internalCreate", "Error occured while inserting id("
        + this.getId(value) + "), could due to mass delete with a changed object, trying again.", e);

      this.internalDeleteItem(database, value); //Delete the item that could be there.
      database.insert(this.getTableName(), null, this.Convert(value));
    }
  }

  protected void internalCreate (SQLiteDatabase database, List<T> values) {
    for (T value : values)
      this.internalCreate(database, value);
  }

  protected int internalDeleteItem(SQLiteDatabase database, T value) {
    Y itemID = this.getId(value);
    return this.internalDelete(database, itemID);
  }

  /**
   * Returns the number of rows removed, 0 when no row has that key.
   */
  protected int internalDelete(SQLiteDatabase database, Y id) {
    return database.delete(this.getTableName(), this.GetPrimaryKeyColumn() + " = ?", new String[] {"" + id});
  }

  /**
   * A null where clause deletes every row; the count of removed rows is returned.
   */
  protected int internalDeleteAll(SQLiteDatabase database) {
    return database.delete(this.getTableName(), null, null);
  }

  protected int internalDelete(SQLiteDatabase database, String whereClause, String[] whereArgs) {
    return database.delete(this.getTableName(), whereClause, whereArgs);
  }
}
