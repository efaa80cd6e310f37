/*
 * Stores and reads rows of the notas table through one RoomDatabase handle. The constructor builds
 * an insert, a delete and an update adapter once and keeps them in fields for every later call.
 * Each write method opens a transaction, hands all its arguments to one adapter, and commits only
 * if no exception escapes. Each read method binds its arguments to a pooled query, walks the
 * cursor into Nota objects or a single value, and then closes the cursor and returns the query to
 * its pool in a finally block. Every method first checks that it is not running inside a
 * suspending transaction.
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

/**
 * The four fields are set once in the constructor and shared by every call on this instance.
 */
public final class NotaDaoImpl implements NotaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Nota> __insertionAdapterOfNota;

  private final EntityDeletionOrUpdateAdapter<Nota> __deletionAdapterOfNota;

  private final EntityDeletionOrUpdateAdapter<Nota> __updateAdapterOfNota;

  public NotaDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNota = new EntityInsertionAdapter<Nota>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE skips a nota that would break a table constraint without raising an
        // error, so insert() gives no sign that a row was dropped. nullif(?, 0) sends a uid of 0
        // as NULL, leaving the key to the database; any other uid is written as given.
        return "INSERT OR IGNORE INTO `notas` (`uid`,`nota_title`,`body`,`date`,`picture_name`,`video_name`,`partida_id`,`obra_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Nota value) {
        // Placeholder order must match the column list: 1 uid, 2 title, 3 body, 4 date, 5 picture,
        // 6 video, 7 partida, 8 obra. Null strings are bound with bindNull so the column stores
        // SQL NULL.
        stmt.bindLong(1, value.uid);
        if (value.notaTitle == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.notaTitle);
        }
        if (value.body == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.body);
        }
        stmt.bindLong(4, value.date);
        if (value.pictureName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.pictureName);
        }
        if (value.videoName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.videoName);
        }
        stmt.bindLong(7, value.partidaId);
        stmt.bindLong(8, value.obraId);
      }
    };
    this.__deletionAdapterOfNota = new EntityDeletionOrUpdateAdapter<Nota>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on uid alone, so the other fields of the passed Nota are ignored, and a
        // uid with no row deletes nothing.
        return "DELETE FROM `notas` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Nota value) {
        stmt.bindLong(1, value.uid);
      }
    };
    this.__updateAdapterOfNota = new EntityDeletionOrUpdateAdapter<Nota>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT rewrites every column of the row whose uid matches; a constraint failure
        // throws, which also rolls back the surrounding transaction in update().
        return "UPDATE OR ABORT `notas` SET `uid` = ?,`nota_title` = ?,`body` = ?,`date` = ?,`picture_name` = ?,`video_name` = ?,`partida_id` = ?,`obra_id` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Nota value) {
        stmt.bindLong(1, value.uid);
        if (value.notaTitle == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.notaTitle);
        }
        if (value.body == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.body);
        }
        stmt.bindLong(4, value.date);
        if (value.pictureName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.pictureName);
        }
        if (value.videoName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.videoName);
        }
        stmt.bindLong(7, value.partidaId);
        stmt.bindLong(8, value.obraId);
        // uid is bound twice: position 1 rewrites the key with the same value and position 9
        // selects the row, so an update never moves a nota to a different uid.
        stmt.bindLong(9, value.uid);
      }
    };
  }

  @Override
  public void insert(final Nota... notas) {
    // One transaction makes a varargs insert all-or-nothing: if the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row inserted so far.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNota.insert(notas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int findNotaUid(int partidaId, int obraId, long date) {
    // Returns the uid of the first matching row, or 0 when none matches; for example partidaId 2,
    // obraId 5 and a date no note has gives 0. With no ORDER BY, which of several notes sharing
    // partida, obra and date comes first is not set by the query.
    final String _sql = "SELECT uid FROM notas WHERE partida_id = ? AND obra_id = ? AND date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, partidaId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, obraId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, date);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied, and null passes no cancellation signal.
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
      // Closing the cursor and releasing the statement in finally returns the pooled query even
      // when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Nota> getNotasByObra(int obraId) {
    // Notes of one obra across all partidas, oldest date first; an obra with no notes yields an
    // empty list, not null.
    final String _sql = "SELECT * FROM notas WHERE obra_id = ? ORDER BY date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, obraId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before the loop; getColumnIndexOrThrow fails at
      // once if the result lacks one of these columns.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNotaTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "nota_title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPictureName = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_name");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "video_name");
      final int _cursorIndexOfPartidaId = CursorUtil.getColumnIndexOrThrow(_cursor, "partida_id");
      final int _cursorIndexOfObraId = CursorUtil.getColumnIndexOrThrow(_cursor, "obra_id");
      // Sizing the list to the cursor's row count avoids regrowth while filling it.
      final List<Nota> _result = new ArrayList<Nota>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Nota _item;
        _item = new Nota();
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.notaTitle = _cursor.getString(_cursorIndexOfNotaTitle);
        _item.body = _cursor.getString(_cursorIndexOfBody);
        _item.date = _cursor.getLong(_cursorIndexOfDate);
        _item.pictureName = _cursor.getString(_cursorIndexOfPictureName);
        _item.videoName = _cursor.getString(_cursorIndexOfVideoName);
        _item.partidaId = _cursor.getInt(_cursorIndexOfPartidaId);
        _item.obraId = _cursor.getInt(_cursorIndexOfObraId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Nota getNota(int partidaId, int obraId, long date) {
    // Same filter as findNotaUid but maps the whole row: null when no note matches, and only the
    // first row when several do.
    final String _sql = "SELECT * FROM notas WHERE partida_id = ? AND obra_id = ? AND date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, partidaId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, obraId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, date);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNotaTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "nota_title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPictureName = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_name");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "video_name");
      final int _cursorIndexOfPartidaId = CursorUtil.getColumnIndexOrThrow(_cursor, "partida_id");
      final int _cursorIndexOfObraId = CursorUtil.getColumnIndexOrThrow(_cursor, "obra_id");
      final Nota _result;
      if(_cursor.moveToFirst()) {
        _result = new Nota();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.notaTitle = _cursor.getString(_cursorIndexOfNotaTitle);
        _result.body = _cursor.getString(_cursorIndexOfBody);
        _result.date = _cursor.getLong(_cursorIndexOfDate);
        _result.pictureName = _cursor.getString(_cursorIndexOfPictureName);
        _result.videoName = _cursor.getString(_cursorIndexOfVideoName);
        _result.partidaId = _cursor.getInt(_cursorIndexOfPartidaId);
        _result.obraId = _cursor.getInt(_cursorIndexOfObraId);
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
  public List<Nota> getNotasByObraAndPartida(int partidaId, int obraId) {
    // Narrows getNotasByObra to one partida, still ordered by ascending date.
    final String _sql = "SELECT * FROM notas WHERE partida_id = ? AND obra_id = ? ORDER BY date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, partidaId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, obraId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNotaTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "nota_title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPictureName = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_name");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "video_name");
      final int _cursorIndexOfPartidaId = CursorUtil.getColumnIndexOrThrow(_cursor, "partida_id");
      final int _cursorIndexOfObraId = CursorUtil.getColumnIndexOrThrow(_cursor, "obra_id");
      final List<Nota> _result = new ArrayList<Nota>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Nota _item;
        _item = new Nota();
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.notaTitle = _cursor.getString(_cursorIndexOfNotaTitle);
        _item.body = _cursor.getString(_cursorIndexOfBody);
        _item.date = _cursor.getLong(_cursorIndexOfDate);
        _item.pictureName = _cursor.getString(_cursorIndexOfPictureName);
        _item.videoName = _cursor.getString(_cursorIndexOfVideoName);
        _item.partidaId = _cursor.getInt(_cursorIndexOfPartidaId);
        _item.obraId = _cursor.getInt(_cursorIndexOfObraId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final Nota... notas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per nota; a nota whose uid matches no row changes
      // nothing and raises no error.
      __updateAdapterOfNota.handleMultiple(notas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Nota... notas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes run per uid inside one transaction, so a failure part-way leaves every listed nota
      // in place.
      __deletionAdapterOfNota.handleMultiple(notas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
