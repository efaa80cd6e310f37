/*
 * Declares the Room database of notes and extra pictures at schema version 3 and exposes its two
 * DAOs. It also holds the migrations from versions 1 and 2. MIGRATION_1_2 rebuilds notas with a
 * primary key on id, and MIGRATION_2_3 adds the video column and the pictures table that the
 * entities expect.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = {LegacyEntry.class, ExtraPicture.class}, version = 3)
public abstract class LegacyAppDataBase extends RoomDatabase {
    public abstract NotaDao notaDao();

    public abstract ExtraPictureDao extraPictureDao();

    // The '' default on video_name must stay the same as the default that schema validation
    // expects for that column, or the upgraded database fails validation on open.
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // Add the video column and create the extra pictures table
                database.execSQL("ALTER TABLE notas " +
                        " ADD COLUMN video_name TEXT DEFAULT ''");

                database.execSQL("CREATE TABLE IF NOT EXISTS notas_extra_pictures (uid INTEGER PRIMARY KEY NOT NULL," +
                        "picture_name TEXT,nota_id TEXT NOT NULL " +
                        ",FOREIGN KEY(nota_id) REFERENCES notas(id) ON DELETE CASCADE)");
            }
        };
    public final static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE IF EXISTS catalogo");
            // Every row is copied into memory before the table is dropped, because the old table
            // is the only source of the data. Columns are read by position, so this relies on the
            // version 1 order partida, titulo, cuerpo, foto, fecha, id.
            Cursor cursor = database.query("SELECT * FROM notas");
            ContentValues[] valuesArray = new ContentValues[cursor.getCount()];
            for (int index=0;index<cursor.getCount();index++){
                cursor.moveToPosition(index);
                valuesArray[index] = new ContentValues();
                valuesArray[index].put("partida",cursor.getString(0));
                valuesArray[index].put("titulo",cursor.getString(1));
                valuesArray[index].put("cuerpo",cursor.getString(2));
                // A SQL NULL or a literal "NULL" string in foto is stored as an empty string.
                valuesArray[index].put("foto",cursor.isNull(3) || cursor.getString(3).equalsIgnoreCase("NULL") ? "" : cursor.getString(3));
                valuesArray[index].put("fecha",cursor.getString(4));
                valuesArray[index].put("id",cursor.getString(5));
            }
            cursor.close();
            // notas is recreated so that id becomes a NOT NULL primary key, and each saved row is
            // then inserted back.
            database.execSQL("DROP TABLE IF EXISTS notas");
            database.execSQL("CREATE TABLE notas (partida TEXT, titulo TEXT, " +
                    "cuerpo TEXT, foto TEXT, " +
                    "fecha TEXT, id TEXT NOT NULL, PRIMARY KEY(id))");
            for (ContentValues values:valuesArray){
                database.insert("notas",0, values);
            }
        }
    };
}
