/*
 * Implements NotaDao on the RoomDatabase passed in. The constructor prepares an insertion adapter
 * that binds the seven LegacyEntry fields to an INSERT OR ABORT statement. insertNotas pushes the
 * whole varargs batch through that adapter in one transaction. getAllNotas maps every notas row
 * back to a new LegacyEntry by column name.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotaDaoImpl implements NotaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LegacyEntry> __insertionAdapterOfNota;

  public NotaDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNota = new EntityInsertionAdapter<LegacyEntry>(__db) {
      @Override
      public String createQuery() {
        // bind fills the placeholders in this column order, so the column list and bind must
        // change together. A null field binds NULL, which the NOT NULL id column rejects.
        return "INSERT OR ABORT INTO `notas` (`partida`,`titulo`,`cuerpo`,`foto`,`fecha`,`video_name`,`id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LegacyEntry value) {
        if (value.partida == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.partida);
        }
        if (value.titulo == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.titulo);
        }
        if (value.cuerpo == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cuerpo);
        }
        if (value.foto == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.foto);
        }
        if (value.fecha == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fecha);
        }
        if (value.videoName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.videoName);
        }
        if (value.id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.id);
        }
      }
    };
  }

  @Override
  public void insertNotas(LegacyEntry... notas) {
    __db.assertNotSuspendingTransaction();
    // If any entry conflicts, for example the second of three repeats a stored id, the insert
    // throws before setTransactionSuccessful. endTransaction then rolls back, so none of the three
    // entries are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNota.insert(notas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LegacyEntry> getAllNotas() {
    final String _sql = "SELECT * FROM notas";
    // The query has no arguments, and the pooled statement is released in the finally block
    // together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name, so the column order in notas does not matter, but a missing
      // column throws.
      final int _cursorIndexOfPartida = CursorUtil.getColumnIndexOrThrow(_cursor, "partida");
      final int _cursorIndexOfTitulo = CursorUtil.getColumnIndexOrThrow(_cursor, "titulo");
      final int _cursorIndexOfCuerpo = CursorUtil.getColumnIndexOrThrow(_cursor, "cuerpo");
      final int _cursorIndexOfFoto = CursorUtil.getColumnIndexOrThrow(_cursor, "foto");
      final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "video_name");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<LegacyEntry> _result = new ArrayList<LegacyEntry>(_cursor.getCount());
      // getString returns null for NULL columns, so those fields come back null rather than empty.
      while(_cursor.moveToNext()) {
        final LegacyEntry _item;
        _item = new LegacyEntry();
        _item.partida = _cursor.getString(_cursorIndexOfPartida);
        _item.titulo = _cursor.getString(_cursorIndexOfTitulo);
        _item.cuerpo = _cursor.getString(_cursorIndexOfCuerpo);
        _item.foto = _cursor.getString(_cursorIndexOfFoto);
        _item.fecha = _cursor.getString(_cursorIndexOfFecha);
        _item.videoName = _cursor.getString(_cursorIndexOfVideoName);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
