/*
 * Concrete Room database for version 3 of the notes schema. createOpenHelper gives Room a delegate
 * that creates or drops the two tables and turns on foreign keys each time the database opens.
 * After a migration, the delegate checks that notas and notas_extra_pictures match the expected
 * columns and keys exactly. The DAO getters lazily build one NotaDaoImpl and one
 * ExtraPictureDaoImpl that share this database, and the invalidation tracker watches both tables.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LegacyAppDataBase_Impl extends LegacyAppDataBase {
  // The field is volatile so that a DAO published by one thread is seen fully built by other
  // threads in the double-checked getters below.
  private volatile NotaDao _notaDao;

  private volatile ExtraPictureDao _extraPictureDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 is the schema version, which Room compares with the stored version to decide whether
    // to create, migrate or open the database as is.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notas` (`partida` TEXT, `titulo` TEXT, `cuerpo` TEXT, `foto` TEXT, `fecha` TEXT, `video_name` TEXT DEFAULT '', `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notas_extra_pictures` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `picture_name` TEXT, `nota_id` TEXT NOT NULL, FOREIGN KEY(`nota_id`) REFERENCES `notas`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here is the same string passed as the identity hash after the delegate.
        // Room compares the stored value on open to detect a schema that changed without a version
        // bump.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dd39cc7ae70a5927b43e216ea9278661')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `notas`");
        _db.execSQL("DROP TABLE IF EXISTS `notas_extra_pictures`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // SQLite leaves foreign keys off per connection by default. Without this line, the ON
        // DELETE CASCADE from notas to notas_extra_pictures would not run.
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsnotas = new HashMap<String, TableInfo.Column>(7);
        _columnsnotas.put("partida", new TableInfo.Column("partida", "TEXT", false, 0, null, 1));
        _columnsnotas.put("titulo", new TableInfo.Column("titulo", "TEXT", false, 0, null, 1));
        _columnsnotas.put("cuerpo", new TableInfo.Column("cuerpo", "TEXT", false, 0, null, 1));
        _columnsnotas.put("foto", new TableInfo.Column("foto", "TEXT", false, 0, null, 1));
        _columnsnotas.put("fecha", new TableInfo.Column("fecha", "TEXT", false, 0, null, 1));
        _columnsnotas.put("video_name", new TableInfo.Column("video_name", "TEXT", false, 0, "''", 1));
        _columnsnotas.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysnotas = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesnotas = new HashSet<TableInfo.Index>(0);
        final TableInfo _infonotas = new TableInfo("notas", _columnsnotas, _foreignKeysnotas, _indicesnotas);
        final TableInfo _existingnotas = TableInfo.read(_db, "notas");
        if (! _infonotas.equals(_existingnotas)) {
          return new RoomOpenHelper.ValidationResult(false, "notas(com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase.Nota).\n"
                  + " Expected:\n" + _infonotas + "\n"
                  + " Found:\n" + _existingnotas);
        }
        final HashMap<String, TableInfo.Column> _columnsnotas_extra_pictures = new HashMap<String, TableInfo.Column>(3);
        _columnsnotas_extra_pictures.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsnotas_extra_pictures.put("picture_name", new TableInfo.Column("picture_name", "TEXT", false, 0, null, 1));
        _columnsnotas_extra_pictures.put("nota_id", new TableInfo.Column("nota_id", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysnotas_extra_pictures = new HashSet<TableInfo.ForeignKey>(1);
        // The foreign key is given as parent table, on-delete action, on-update action, child
        // columns and parent columns, matching the CASCADE and NO ACTION clause in
        // createAllTables.
        _foreignKeysnotas_extra_pictures.add(new TableInfo.ForeignKey("notas", "CASCADE", "NO ACTION",Arrays.asList("nota_id"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesnotas_extra_pictures = new HashSet<TableInfo.Index>(0);
        final TableInfo _infonotas_extra_pictures = new TableInfo("notas_extra_pictures", _columnsnotas_extra_pictures, _foreignKeysnotas_extra_pictures, _indicesnotas_extra_pictures);
        final TableInfo _existingnotas_extra_pictures = TableInfo.read(_db, "notas_extra_pictures");
        if (! _infonotas_extra_pictures.equals(_existingnotas_extra_pictures)) {
          return new RoomOpenHelper.ValidationResult(false, "notas_extra_pictures(com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase.ExtraPictures).\n"
                  + " Expected:\n" + _infonotas_extra_pictures + "\n"
                  + " Found:\n" + _existingnotas_extra_pictures);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "dd39cc7ae70a5927b43e216ea9278661", "27213a36b478f311f45cc4617d13cadb");
    // The helper takes the file name and the SQLite factory from Room's configuration, so both
    // come from the database builder.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfig.name(configuration.name);
    _sqliteConfig.callback(_openCallback);
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig.build());
  }

  @Override
  public void clearAllTables() {
    // This runs in one transaction off the main thread. Deferring foreign key checks until commit
    // lets rows be deleted without a check failing midway, with children deleted before parents.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `notas_extra_pictures`");
      _db.execSQL("DELETE FROM `notas`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are observed, and there are no shadow or view tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notas","notas_extra_pictures");
  }

  @Override
  public NotaDao notaDao() {
    if (_notaDao != null) {
      return _notaDao;
    } else {
      synchronized(this) {
        if(_notaDao == null) {
          _notaDao = new NotaDaoImpl(this);
        }
        return _notaDao;
      }
    }
  }

  @Override
  public ExtraPictureDao extraPictureDao() {
    if (_extraPictureDao != null) {
      return _extraPictureDao;
    } else {
      synchronized(this) {
        if(_extraPictureDao == null) {
          _extraPictureDao = new ExtraPictureDaoImpl(this);
        }
        return _extraPictureDao;
      }
    }
  }
}
