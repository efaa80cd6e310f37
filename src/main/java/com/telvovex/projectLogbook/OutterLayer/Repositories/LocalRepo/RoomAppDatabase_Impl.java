/*
 * Concrete Room database over five tables. Its open helper's delegate creates, drops, validates
 * and opens the version 2 schema. onOpen switches on foreign keys, which the cascading deletes
 * rely on: from obras to notas, partidas and contadores, and from notas to their extra pictures.
 * It also supplies the invalidation tracker for the same tables, a transactional wipe of every
 * row, and DAOs created lazily once per database and handed this database to run their statements.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo;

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
public final class RoomAppDatabase_Impl extends RoomAppDatabase {
  // Each DAO field starts null and is filled at most once by its accessor below. volatile lets the
  // unlocked first check see a fully constructed instance.
  private volatile ObraDao obraDao;

  private volatile NotaDao notaDao;

  private volatile PartidaDao partidaDao;

  private volatile ExtraPicturesDao extraPicturesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is the schema this delegate builds and checks. On an older file RoomOpenHelper
    // runs migrations from the configuration before onValidateSchema.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Builds the whole version 2 schema directly, with no migration steps. IF NOT EXISTS keeps
        // a repeat from failing on tables already present.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `obras` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ", `obra_name` TEXT, `obra_counter` TEXT, `last_modified_database` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contadores` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contador_title` TEXT, `raw_data` TEXT, `is_temporary` INTEGER NOT NULL, `obra_uid` INTEGER NOT NULL, FOREIGN KEY(`obra_uid`) REFERENCES `obras`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Two contadores of one obra cannot share a title, though several NULL titles can coexist
        // because SQLite treats NULLs in a unique index as distinct.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_contadores_obra_uid_contador_title` ON `contadores` (`obra_uid`, `contador_title`)");
        // video_name carries the same DEFAULT '' as MIGRATION_1_2, so created and migrated files
        // both describe this column the same way to onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notas` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nota_title` TEXT, `body` TEXT, `date` INTEGER NOT NULL, `picture_name` TEXT, `video_name` TEXT DEFAULT '', `partida_id` INTEGER NOT NULL, `obra_id` INTEGER NOT NULL, FOREIGN KEY(`obra_id`) REFERENCES `obras`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_notas_obra_id` ON `notas` (`obra_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `partidas` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `partida_name` TEXT, `obra_id` INTEGER NOT NULL, `use_as_nota_category` INTEGER NOT NULL, FOREIGN KEY(`obra_id`) REFERENCES `obras`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_partidas_obra_id` ON `partidas` (`obra_id`)");
        // Cascades chain: deleting an obra removes its notas, and each removed nota takes its
        // extra pictures with it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notas_extra_pictures` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `picture_name` TEXT, `nota_id` INTEGER NOT NULL, FOREIGN KEY(`nota_id`) REFERENCES `notas`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_notas_extra_pictures_nota_id` ON `notas_extra_pictures` (`nota_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE keeps a single identity row, rewritten with this schema's hash, which
        // RoomOpenHelper reads back when it opens the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '30e435d9b8adb06dd7a404ad2829009d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops every table this delegate creates except room_master_table.
        _db.execSQL("DROP TABLE IF EXISTS `obras`");
        _db.execSQL("DROP TABLE IF EXISTS `contadores`");
        _db.execSQL("DROP TABLE IF EXISTS `notas`");
        _db.execSQL("DROP TABLE IF EXISTS `partidas`");
        _db.execSQL("DROP TABLE IF EXISTS `notas_extra_pictures`");
        // Runs only after all five tables are dropped, so each callback receives the emptied
        // database.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // The null check covers a database built without callbacks; otherwise each callback sees
        // the newly created schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before anything else so the database's own methods act on this
        // opened file.
        RoomAppDatabase_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection for the InvalidationTracker built in
        // createInvalidationTracker.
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
        // Removes FTS sync triggers before migrations alter tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsObras = new HashMap<String, TableInfo.Column>(4);
        _columnsObras.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsObras.put("obra_name", new TableInfo.Column("obra_name", "TEXT", false, 0, null, 1));
        _columnsObras.put("obra_counter", new TableInfo.Column("obra_counter", "TEXT", false, 0, null, 1));
        _columnsObras.put("last_modified_database", new TableInfo.Column("last_modified_database", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysObras = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesObras = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoObras = new TableInfo("obras", _columnsObras, _foreignKeysObras, _indicesObras);
        final TableInfo _existingObras = TableInfo.read(_db, "obras");
        // A mismatch returns at once, so tables after obras are not checked.
        if (!_infoObras.equals(_existingObras)) {
          return new RoomOpenHelper.ValidationResult(false, "obras(com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Obra).\n"
                  + " Expected:\n" + _infoObras + "\n"
                  + " Found:\n" + _existingObras);
        }
        final HashMap<String, TableInfo.Column> _columnsContadores = new HashMap<String, TableInfo.Column>(5);
        _columnsContadores.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsContadores.put("contador_title", new TableInfo.Column("contador_title", "TEXT", false, 0, null, 1));
        _columnsContadores.put("raw_data", new TableInfo.Column("raw_data", "TEXT", false, 0, null, 1));
        _columnsContadores.put("is_temporary", new TableInfo.Column("is_temporary", "INTEGER", true, 0, null, 1));
        _columnsContadores.put("obra_uid", new TableInfo.Column("obra_uid", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContadores = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, the ON DELETE and ON UPDATE actions, then child and
        // parent columns, matching the contadores DDL.
        _foreignKeysContadores.add(new TableInfo.ForeignKey("obras", "CASCADE", "NO ACTION",Arrays.asList("obra_uid"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesContadores = new HashSet<TableInfo.Index>(1);
        // The true flag marks this index unique, matching the CREATE UNIQUE INDEX in
        // createAllTables.
        _indicesContadores.add(new TableInfo.Index("index_contadores_obra_uid_contador_title", true, Arrays.asList("obra_uid", "contador_title")));
        final TableInfo _infoContadores = new TableInfo("contadores", _columnsContadores, _foreignKeysContadores, _indicesContadores);
        final TableInfo _existingContadores = TableInfo.read(_db, "contadores");
        if (!_infoContadores.equals(_existingContadores)) {
          return new RoomOpenHelper.ValidationResult(false, "contadores(com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Contador).\n"
                  + " Expected:\n" + _infoContadores + "\n"
                  + " Found:\n" + _existingContadores);
        }
        final HashMap<String, TableInfo.Column> _columnsNotas = new HashMap<String, TableInfo.Column>(8);
        _columnsNotas.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsNotas.put("nota_title", new TableInfo.Column("nota_title", "TEXT", false, 0, null, 1));
        _columnsNotas.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, 1));
        _columnsNotas.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsNotas.put("picture_name", new TableInfo.Column("picture_name", "TEXT", false, 0, null, 1));
        // The expected default '' is the same text that both the create and the migration DDL give
        // video_name.
        _columnsNotas.put("video_name", new TableInfo.Column("video_name", "TEXT", false, 0, "''", 1));
        _columnsNotas.put("partida_id", new TableInfo.Column("partida_id", "INTEGER", true, 0, null, 1));
        _columnsNotas.put("obra_id", new TableInfo.Column("obra_id", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotas = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysNotas.add(new TableInfo.ForeignKey("obras", "CASCADE", "NO ACTION", Arrays.asList("obra_id"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesNotas = new HashSet<TableInfo.Index>(1);
        // false marks a plain, non-unique index on obra_id.
        _indicesNotas.add(new TableInfo.Index("index_notas_obra_id", false, Arrays.asList("obra_id")));
        final TableInfo _infoNotas = new TableInfo("notas", _columnsNotas, _foreignKeysNotas, _indicesNotas);
        final TableInfo _existingNotas = TableInfo.read(_db, "notas");
        if (!_infoNotas.equals(_existingNotas)) {
          return new RoomOpenHelper.ValidationResult(false, "notas(com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Nota).\n"
                  + " Expected:\n" + _infoNotas + "\n"
                  + " Found:\n" + _existingNotas);
        }
        final HashMap<String, TableInfo.Column> _columnsPartidas = new HashMap<String, TableInfo.Column>(4);
        _columnsPartidas.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsPartidas.put("partida_name", new TableInfo.Column("partida_name", "TEXT", false, 0, null, 1));
        _columnsPartidas.put("obra_id", new TableInfo.Column("obra_id", "INTEGER", true, 0, null, 1));
        _columnsPartidas.put("use_as_nota_category", new TableInfo.Column("use_as_nota_category", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPartidas = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPartidas.add(new TableInfo.ForeignKey("obras", "CASCADE", "NO ACTION", Arrays.asList("obra_id"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesPartidas = new HashSet<TableInfo.Index>(1);
        _indicesPartidas.add(new TableInfo.Index("index_partidas_obra_id", false, Arrays.asList("obra_id")));
        final TableInfo _infoPartidas = new TableInfo("partidas", _columnsPartidas, _foreignKeysPartidas, _indicesPartidas);
        final TableInfo _existingPartidas = TableInfo.read(_db, "partidas");
        if (!_infoPartidas.equals(_existingPartidas)) {
          return new RoomOpenHelper.ValidationResult(false, "partidas(com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Partida).\n"
                  + " Expected:\n" + _infoPartidas + "\n"
                  + " Found:\n" + _existingPartidas);
        }
        final HashMap<String, TableInfo.Column> _columnsNotasExtraPictures = new HashMap<String, TableInfo.Column>(3);
        _columnsNotasExtraPictures.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsNotasExtraPictures.put("picture_name", new TableInfo.Column("picture_name", "TEXT", false, 0, null, 1));
        _columnsNotasExtraPictures.put("nota_id", new TableInfo.Column("nota_id", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotasExtraPictures = new HashSet<TableInfo.ForeignKey>(1);
        // Extra pictures reference notas, the only foreign key here not aimed at obras.
        _foreignKeysNotasExtraPictures.add(new TableInfo.ForeignKey("notas", "CASCADE", "NO ACTION", Arrays.asList("nota_id"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesNotasExtraPictures = new HashSet<TableInfo.Index>(1);
        _indicesNotasExtraPictures.add(new TableInfo.Index("index_notas_extra_pictures_nota_id", false, Arrays.asList("nota_id")));
        final TableInfo _infoNotasExtraPictures = new TableInfo("notas_extra_pictures", _columnsNotasExtraPictures, _foreignKeysNotasExtraPictures, _indicesNotasExtraPictures);
        final TableInfo _existingNotasExtraPictures = TableInfo.read(_db, "notas_extra_pictures");
        if (!_infoNotasExtraPictures.equals(_existingNotasExtraPictures)) {
          return new RoomOpenHelper.ValidationResult(false, "notas_extra_pictures(com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.ExtraPictures).\n"
                  + " Expected:\n" + _infoNotasExtraPictures + "\n"
                  + " Found:\n" + _existingNotasExtraPictures);
        }
        // Reached only when all five tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "30e435d9b8adb06dd7a404ad2829009d", "40897a7196d72b7cb3fefc5dd4863bf7");
    // Wraps the RoomOpenHelper as the callback of a SupportSQLiteOpenHelper for the configured
    // context and file name, then lets the configuration's factory create it; a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _builder.name(configuration.name);
    _builder.callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _config = _builder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_config);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Must be called off the main thread; the deletes run on the writable database under one
    // transaction.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Going through the database's own transaction methods rather than _db directly keeps Room's
      // transaction bookkeeping in step.
      super.beginTransaction();
      // Deferring foreign key checks to commit lets the deletes run without a mid-transaction
      // violation. Children are also removed before parents (notas_extra_pictures before notas,
      // and notas, partidas and contadores before obras), so nothing references a deleted row when
      // the checks run.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `notas_extra_pictures`");
      _db.execSQL("DELETE FROM `notas`");
      _db.execSQL("DELETE FROM `partidas`");
      _db.execSQL("DELETE FROM `contadores`");
      _db.execSQL("DELETE FROM `obras`");
      super.setTransactionSuccessful();
    } finally {
      // Without setTransactionSuccessful, as when a DELETE throws, endTransaction rolls every
      // delete back and the tables keep their rows.
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers can watch these five table names; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "obras","contadores","notas","partidas","notas_extra_pictures");
  }

  @Override
  public ExtraPicturesDao extraPicturesDao() {
    // Double-checked lazy creation: the unlocked read serves later calls, and the second check
    // inside the lock stops two threads from each building a DAO. All four accessors lock on this
    // database.
    if (extraPicturesDao != null) {
      return extraPicturesDao;
    } else {
      synchronized(this) {
        if(extraPicturesDao == null) {
          extraPicturesDao = new ExtraPicturesDaoImpl(this);
        }
        return extraPicturesDao;
      }
    }
  }

  @Override
  public NotaDao notaDao() {
    if (notaDao != null) {
      return notaDao;
    } else {
      synchronized(this) {
        if(notaDao == null) {
          // Same pattern; the new DAO runs all its queries through this database.
          notaDao = new NotaDaoImpl(this);
        }
        return notaDao;
      }
    }
  }

  @Override
  public ObraDao obraDao() {
    if (obraDao != null) {
      return obraDao;
    } else {
      synchronized(this) {
        if(obraDao == null) {
          obraDao = new ObraDaoImpl(this);
        }
        return obraDao;
      }
    }
  }

  @Override
  public PartidaDao partidaDao() {
    if (partidaDao != null) {
      return partidaDao;
    } else {
      synchronized(this) {
        if(partidaDao == null) {
          partidaDao = new PartidaDaoImpl(this);
        }
        return partidaDao;
      }
    }
  }
}
