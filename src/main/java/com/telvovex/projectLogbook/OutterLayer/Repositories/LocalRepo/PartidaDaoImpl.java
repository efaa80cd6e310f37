/*
 * Reads, inserts and updates rows of the partidas table, each query filtered by the obra they
 * belong to. Inserts and updates run their adapter in a transaction that commits only when no
 * exception escapes. Reads bind their arguments to a pooled query, map the cursor, and close it
 * and release the query in finally. List queries sort by uid, so lists for the same obra come back
 * in one stable order and can be matched position by position.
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

public final class PartidaDaoImpl implements PartidaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Partida> __insertionAdapterOfPartida;

  private final EntityDeletionOrUpdateAdapter<Partida> __updateAdapterOfPartida;

  /**
   * Both adapters are built once here and reused by every insertPartida and updatePartidas call.
   */
  public PartidaDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPartida = new EntityInsertionAdapter<Partida>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE drops a partida that clashes with a table constraint without an error,
        // and nullif(?, 0) lets SQLite assign the key when uid is 0.
        return "INSERT OR IGNORE INTO `partidas` (`uid`,`partida_name`,`obra_id`,`use_as_nota_category`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Partida value) {
        stmt.bindLong(1, value.uid);
        if (value.partidaName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.partidaName);
        }
        stmt.bindLong(3, value.obraId);
        stmt.bindLong(4, value.useAsNotaCategory);
      }
    };
    this.__updateAdapterOfPartida = new EntityDeletionOrUpdateAdapter<Partida>(__db) {
      @Override
      public String createQuery() {
        // The row is found by uid, bound again at position 5; the update writes every column,
        // including use_as_nota_category.
        return "UPDATE OR ABORT `partidas` SET `uid` = ?,`partida_name` = ?,`obra_id` = ?,`use_as_nota_category` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Partida value) {
        stmt.bindLong(1, value.uid);
        if (value.partidaName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.partidaName);
        }
        stmt.bindLong(3, value.obraId);
        stmt.bindLong(4, value.useAsNotaCategory);
        stmt.bindLong(5, value.uid);
      }
    };
  }

  @Override
  public List<Partida> getPartidasByObra(int obraId) {
    // Partidas of one obra in uid order; an obra with none gives an empty list.
    final String _sql = "SELECT * FROM partidas WHERE obra_id = ? ORDER BY uid ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, obraId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPartidaName = CursorUtil.getColumnIndexOrThrow(_cursor, "partida_name");
      final int _cursorIndexOfObraId = CursorUtil.getColumnIndexOrThrow(_cursor, "obra_id");
      final int _cursorIndexOfUseAsNotaCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "use_as_nota_category");
      // Capacity comes from the cursor's row count, so filling the list does not reallocate.
      final List<Partida> _result = new ArrayList<Partida>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Partida _item;
        _item = new Partida();
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.partidaName = _cursor.getString(_cursorIndexOfPartidaName);
        _item.obraId = _cursor.getInt(_cursorIndexOfObraId);
        _item.useAsNotaCategory = _cursor.getInt(_cursorIndexOfUseAsNotaCategory);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updatePartidas(final Partida... partida) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All given partidas are updated in one transaction; a partida whose uid matches no row is
      // passed over without error.
      __updateAdapterOfPartida.handleMultiple(partida);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Partida> getNotaCategoryPartidas(int obraId) {
    // Only rows whose flag equals 1 are returned, so a flag of 2 or -1 is treated like 0 here.
    final String _sql = "SELECT * FROM partidas WHERE obra_id = ? AND use_as_nota_category = 1 ORDER BY uid ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, obraId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPartidaName = CursorUtil.getColumnIndexOrThrow(_cursor, "partida_name");
      final int _cursorIndexOfObraId = CursorUtil.getColumnIndexOrThrow(_cursor, "obra_id");
      final int _cursorIndexOfUseAsNotaCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "use_as_nota_category");
      final List<Partida> _result = new ArrayList<Partida>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Partida _item;
        _item = new Partida();
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.partidaName = _cursor.getString(_cursorIndexOfPartidaName);
        _item.obraId = _cursor.getInt(_cursorIndexOfObraId);
        _item.useAsNotaCategory = _cursor.getInt(_cursorIndexOfUseAsNotaCategory);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Partida findPartidaByNameAndObra(String partidaName, int obraId) {
    // Placeholders run obra_id first, so obraId is bound at 1 and the name at 2. Returns null when
    // nothing matches, and a null name matches nothing because NULL LIKE is never true.
    final String _sql = "SELECT * FROM partidas WHERE obra_id = ? AND partida_name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, obraId);
    _argIndex = 2;
    if (partidaName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, partidaName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPartidaName = CursorUtil.getColumnIndexOrThrow(_cursor, "partida_name");
      final int _cursorIndexOfObraId = CursorUtil.getColumnIndexOrThrow(_cursor, "obra_id");
      final int _cursorIndexOfUseAsNotaCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "use_as_nota_category");
      final Partida _result;
      if(_cursor.moveToFirst()) {
        _result = new Partida();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.partidaName = _cursor.getString(_cursorIndexOfPartidaName);
        _result.obraId = _cursor.getInt(_cursorIndexOfObraId);
        _result.useAsNotaCategory = _cursor.getInt(_cursorIndexOfUseAsNotaCategory);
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
  public List<Integer> getNotaCategoryFlagsByObra(int obraId) {
    // Same rows and order as getPartidasByObra, so flag i belongs to partida i; three partidas
    // with flags 1, 0, 1 give [1, 0, 1].
    final String _sql = "SELECT use_as_nota_category FROM partidas WHERE obra_id = ? ORDER BY uid ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, obraId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // A NULL flag is kept as a null entry so positions stay aligned with the partidas list.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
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
  public void insertPartida(final Partida partida) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With IGNORE, a conflicting partida is skipped without an exception, so the transaction
      // still commits and the caller gets no signal.
      __insertionAdapterOfPartida.insert(partida);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Integer> getActiveNotaCategoryFlags(int obraId) {
    // The filter keeps only flag 1, so every entry is 1 and only the list length carries
    // information: flags 1, 0, 1 give [1, 1], a count of two category partidas.
    final String _sql = "SELECT use_as_nota_category FROM partidas WHERE obra_id = ? AND use_as_nota_category = 1 ORDER BY uid ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, obraId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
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
  public int findPartidaUid(String partidaName, int obraId) {
    // Returns the first match's uid, or 0 when none matches; here the placeholders run name then
    // obraId, the reverse of findPartidaByNameAndObra.
    final String _sql = "SELECT uid FROM partidas WHERE partida_name LIKE ? and obra_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (partidaName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, partidaName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, obraId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // When several partidas match the LIKE, no ORDER BY decides which one comes first.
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
}
