/*
 * Implements ExtraPictureDao on the RoomDatabase passed in. The constructor prepares one insertion
 * adapter that binds an ExtraPicture's three fields to an INSERT OR IGNORE statement. insert runs
 * that statement inside a transaction. getPictureNames binds the note id to a pooled one-argument
 * query and copies the first column of each row into a list.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ExtraPictureDaoImpl implements ExtraPictureDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ExtraPicture> __insertionAdapterOfExtraPicture;

  public ExtraPictureDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExtraPicture = new EntityInsertionAdapter<ExtraPicture>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so SQLite assigns a new key, while any other
        // uid is stored as given and silently skipped if it already exists. For example, uid 0
        // gets the next free key, and uid 5 with row 5 present inserts nothing.
        return "INSERT OR IGNORE INTO `notas_extra_pictures` (`uid`,`picture_name`,`nota_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExtraPicture value) {
        stmt.bindLong(1, value.uid);
        if (value.pictureName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.pictureName);
        }
        if (value.notaId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.notaId);
        }
      }
    };
  }

  @Override
  public void insert(ExtraPicture picture) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfExtraPicture.insert(picture);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<String> getPictureNames(String notaId) {
    final String _sql = "SELECT picture_name FROM notas_extra_pictures WHERE nota_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and nota_id = NULL matches no row, so the result is an empty list.
    if (notaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, notaId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
