package com.tortemex.androidExtentions;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.helpers.LogHelper;

/**
 * Serialises database access through an in-use flag kept by the subclass. Every get*Database call
 * must be paired with releaseLock() or close().
 */
public abstract class SingleUseDatabaseConnection extends SQLiteOpenHelper {
  protected abstract boolean GetInUse();
  protected abstract void SetInUse(boolean inUse);

  public SingleUseDatabaseConnection(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  private void GetLock() {
    // Polls every 100 ms. An interruption is logged and the wait continues. One thread at a time
    // checks and takes the flag, which every connection shares, so two cannot both find it clear.
    synchronized (SingleUseDatabaseConnection.class) {
      while (this.GetInUse()) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          LogHelper.Error("SingleUseDatabaseConnection:GetLock",
                          "Error occured while waiting for the database lock to be released.",
                          e);
        }
      }

      this.SetInUse(true);
    }
  }

  @Override
  public SQLiteDatabase getWritableDatabase() {
    this.GetLock();
    return super.getWritableDatabase();
  }

  @Override
  public SQLiteDatabase getReadableDatabase() {
    this.GetLock();
    return super.getReadableDatabase();
  }

  public void releaseLock() {
    this.SetInUse(false);
  }

  @Override
  public void close() {
    // Closing also clears the in-use flag.
    this.SetInUse(false);
    super.close();
  }
}
