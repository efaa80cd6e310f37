/*
 * Reads and writes notas_extra_pictures rows through the given RoomDatabase. getPictureNames binds
 * one nota id into a SELECT and copies column 0 of each row into a list, while insert runs a
 * prepared INSERT OR IGNORE inside its own transaction. Both first assert that no suspending
 * transaction is open.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ExtraPicturesDaoImpl implements ExtraPicturesDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ExtraPictures> insertionAdapter;

    public ExtraPicturesDaoImpl(RoomDatabase database) {
        this.database = database;
        // Built once per DAO and reused for every insert. The three placeholders take uid,
        // picture_name and nota_id in that order, and OR IGNORE skips a row that clashes with an
        // existing uid instead of raising an error.
        this.insertionAdapter = new EntityInsertionAdapter<ExtraPictures>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) lets SQLite assign the uid when it is still 0
                return "INSERT OR IGNORE INTO `notas_extra_pictures` (`uid`,`picture_name`,`nota_id`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ExtraPictures value) {
                stmt.bindLong(1, value.uid);
                // A null name is stored as SQL NULL, which picture_name permits.
                if (value.pictureName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.pictureName);
                }
                stmt.bindLong(3, value.notaId);
            }
        };
    }

    public List<String> getPictureNames(int notaId) {
        final String _sql = "SELECT picture_name FROM notas_extra_pictures WHERE nota_id = ?";
        // The pooled query must be released after use, which the finally block does together with
        // closing the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, notaId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // With no matching rows the result is an empty list, not null, and a row whose
            // picture_name is NULL adds a null entry.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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

    public void insert(ExtraPictures extraPicture) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction still runs.
        try {
            insertionAdapter.insert(extraPicture);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
