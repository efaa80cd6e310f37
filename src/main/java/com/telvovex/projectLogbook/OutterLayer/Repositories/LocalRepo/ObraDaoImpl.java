/*
 * Reads and writes rows of the obras table through one RoomDatabase handle. Write methods each run
 * one prebuilt adapter inside a transaction that commits only when the adapter returns normally.
 * Read methods bind a name, or nothing, to a pooled query, map the cursor into Obra objects or a
 * single column, and close the cursor and release the query in finally. Name lookups use LIKE, so
 * matching follows SQLite's LIKE rules rather than plain equality.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ObraDaoImpl implements ObraDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Obra> __insertionAdapterOfObra;

  private final EntityDeletionOrUpdateAdapter<Obra> __deletionAdapterOfObra;

  private final EntityDeletionOrUpdateAdapter<Obra> __updateAdapterOfObra;

  public ObraDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfObra = new EntityInsertionAdapter<Obra>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint clash throw instead of being skipped, unlike the
        // notas insert; nullif(?, 0) turns an unset uid of 0 into NULL so SQLite picks a fresh
        // key.
        return "INSERT OR ABORT INTO `obras` (`uid`,`obra_name`,`obra_counter`,`last_modified_database`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Obra value) {
        stmt.bindLong(1, value.uid);
        if (value.obraName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.obraName);
        }
        if (value.obraCounter == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.obraCounter);
        }
        stmt.bindLong(4, value.lastModifiedDatabase);
      }
    };
    this.__deletionAdapterOfObra = new EntityDeletionOrUpdateAdapter<Obra>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `obras` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Obra value) {
        stmt.bindLong(1, value.uid);
      }
    };
    this.__updateAdapterOfObra = new EntityDeletionOrUpdateAdapter<Obra>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten for the row whose uid equals value.uid, which is bound again
        // at position 5; an Obra whose uid has no row updates nothing.
        return "UPDATE OR ABORT `obras` SET `uid` = ?,`obra_name` = ?,`obra_counter` = ?,`last_modified_database` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Obra value) {
        stmt.bindLong(1, value.uid);
        if (value.obraName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.obraName);
        }
        if (value.obraCounter == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.obraCounter);
        }
        stmt.bindLong(4, value.lastModifiedDatabase);
        stmt.bindLong(5, value.uid);
      }
    };
  }

  @Override
  public List<Obra> getAllObras() {
    // Sorted by name, the same order getLastModifiedDates uses, so the two lists line up index by
    // index as long as no write happens between the calls.
    final String _sql = "SELECT * FROM obras ORDER BY obra_name ASC";
    // The query has no placeholders, so the pooled statement is acquired with a bind count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfObraName = CursorUtil.getColumnIndexOrThrow(_cursor, "obra_name");
      final int _cursorIndexOfObraCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "obra_counter");
      final int _cursorIndexOfLastModifiedDatabase = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_database");
      final List<Obra> _result = new ArrayList<Obra>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Obra _item;
        _item = new Obra();
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.obraName = _cursor.getString(_cursorIndexOfObraName);
        _item.obraCounter = _cursor.getString(_cursorIndexOfObraCounter);
        _item.lastModifiedDatabase = _cursor.getLong(_cursorIndexOfLastModifiedDatabase);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int findUidByName(String obraName) {
    // LIKE with no wildcards compares names ignoring ASCII case, and any % or _ inside obraName
    // acts as a pattern. The first matching row's uid is returned, or 0 when none matches, for
    // example for a name no obra has.
    final String _sql = "SELECT uid FROM obras WHERE obra_name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as SQL NULL, and NULL LIKE anything is never true, so the lookup finds
    // no row and returns 0.
    if (obraName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, obraName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String findCounterByName(String obraName) {
    // Returns the counter of the first matching obra; null means either that no obra matched or
    // that the stored counter is NULL, and the returned value alone does not tell the two apart.
    final String _sql = "SELECT obra_counter FROM obras WHERE obra_name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (obraName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, obraName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateObra(final Obra obra) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // updateObra and replaceObra both run this same update adapter inside a transaction, so they
      // behave identically.
      __updateAdapterOfObra.handle(obra);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Obra findObraByName(String obraName) {
    // Returns null when no name matches; if LIKE matches several rows, only the first the cursor
    // yields is mapped.
    final String _sql = "SELECT * FROM obras WHERE obra_name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (obraName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, obraName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfObraName = CursorUtil.getColumnIndexOrThrow(_cursor, "obra_name");
      final int _cursorIndexOfObraCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "obra_counter");
      final int _cursorIndexOfLastModifiedDatabase = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_database");
      final Obra _result;
      if(_cursor.moveToFirst()) {
        _result = new Obra();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.obraName = _cursor.getString(_cursorIndexOfObraName);
        _result.obraCounter = _cursor.getString(_cursorIndexOfObraCounter);
        _result.lastModifiedDatabase = _cursor.getLong(_cursorIndexOfLastModifiedDatabase);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> getLastModifiedDates() {
    final String _sql = "SELECT last_modified_database FROM obras ORDER BY obra_name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // NULL values become null entries rather than being skipped, so the list keeps one entry
        // per obra row.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertObra(final Obra obra) {
    // The insert runs in its own transaction; an ABORT conflict throws out of this method after
    // endTransaction rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfObra.insert(obra);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceObra(final Obra obra) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfObra.handle(obra);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteObras(final Obra... obras) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each obra is deleted by uid alone, and all deletes commit together or none do.
      __deletionAdapterOfObra.handleMultiple(obras);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
