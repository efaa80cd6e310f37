/*
 * Declares the database's four DAO accessors and the in-place upgrade of a version 1 schema to
 * version 2, whose result has to match what the concrete database validates on open.
 */
package com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class RoomAppDatabase extends RoomDatabase {
    // Schema 1 -> 2: adds notas.video_name, the notas_extra_pictures table and the obra_id / nota_id indices.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            // Existing notas rows read '' for video_name, the same default the schema check
            // expects.
            db.execSQL("ALTER TABLE notas "
                    + " ADD COLUMN video_name TEXT DEFAULT '' ");

            // With foreign keys enforced, deleting a notas row also deletes its extra pictures.
            db.execSQL("CREATE TABLE IF NOT EXISTS notas_extra_pictures (uid INTEGER PRIMARY KEY NOT NULL," +
                    "picture_name TEXT," +
                    "nota_id INTEGER NOT NULL," +
                    "FOREIGN KEY(nota_id) REFERENCES notas(uid) ON DELETE CASCADE)");

            // This index must come after the CREATE TABLE above it, since it indexes that new
            // table.
            db.execSQL("CREATE INDEX index_notas_extra_pictures_nota_id ON notas_extra_pictures (nota_id)");

            db.execSQL("CREATE INDEX index_notas_obra_id ON notas (obra_id)");
            db.execSQL("CREATE INDEX index_partidas_obra_id ON partidas (obra_id)");
        }
    };

    public RoomAppDatabase() {}
    public abstract ObraDao obraDao();
    public abstract PartidaDao partidaDao();
    public abstract NotaDao notaDao();
    public abstract ExtraPicturesDao extraPicturesDao();
}
