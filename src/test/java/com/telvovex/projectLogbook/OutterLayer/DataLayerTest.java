/*
 * Exercises the storage layer without screens. It covers a Room-backed RoomLogbookStore round
 * trip, a StreamCopyTask whose input cannot be read, a version-1 app database upgraded when the
 * app opens it, and a per-obra legacy database opened with its two migrations. Every database call
 * goes through inBackground because Room refuses the main thread. The old schemas are written with
 * raw SQL so the migrations meet the exact old layout.
 */
package com.telvovex.projectLogbook.OutterLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.telvovex.projectLogbook.OutterLayer.AppTasks.inBackground;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.room.Room;

import com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase.ExtraPicture;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase.LegacyAppDataBase;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase.LegacyEntry;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Nota;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.OutterLayer.tasks.StreamCopyTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Robolectric gives each test a fresh application and storage, so the store starts empty in
     * every test.
     */
    private final YoSupervisoAPP app = (YoSupervisoAPP) RuntimeEnvironment.getApplication();

    @Test
    public void storesObraPartidaNoteAndPictureAndReadsThemBack() throws Exception {
        RoomLogbookStore store = new RoomLogbookStore(app.getDatabase());
        // addExtraPicture finds the note by obra, partida and the date 1000L, while
        // getExtraPictures looks it up by the note's uid. The asserts therefore prove both keys
        // point to the same row.
        List<Nota> notes = inBackground(() -> {
            store.addObra("CASA_NUEVA");
            store.addPartida("CASA_NUEVA", "MUROS", 1);
            store.addNota("CASA_NUEVA", "MUROS", "AVANCE", "Muro norte terminado", "foto.jpg", 1000L, "");
            store.addExtraPicture("CASA_NUEVA", "MUROS", 1000L, "extra.jpg");
            return store.getNotas("CASA_NUEVA", "MUROS");
        });

        assertEquals(Arrays.asList("CASA_NUEVA"), inBackground(store::getObraNames));
        assertEquals(Arrays.asList("MUROS"), inBackground(() -> store.getPartidaNames("CASA_NUEVA")));
        assertEquals(1, notes.size());
        assertEquals("AVANCE", notes.get(0).notaTitle);
        assertEquals("Muro norte terminado", notes.get(0).body);
        assertEquals(Arrays.asList("extra.jpg"), inBackground(() -> store.getExtraPictures(notes.get(0).uid)));
        assertTrue(inBackground(() -> store.hasNotaWithDate("CASA_NUEVA", "MUROS", 1000L)));
    }

    @Test
    public void aPictureCopyThatFailsIsNotReportedToTheScreen() throws Exception {
        // A one-element array lets the lambda record the callback, since a captured local must be
        // effectively final.
        boolean[] reported = {false};
        InputStream unreadable = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("the picked file can't be read");
            }
        };
        // get blocks until the background copy has failed, and idling the main looper then
        // delivers anything it posted. The flag staying false shows that a failed copy never calls
        // back.
        new StreamCopyTask(isExtra -> reported[0] = true, unreadable, new ByteArrayOutputStream(), false)
                .execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reported[0]);
    }

    @Test
    public void versionOneDatabaseOpensThroughMigrationAndKeepsItsRows() throws Exception {
        // The file is made at the app's own database path under the name the app opens, so
        // app.getDatabase finds version 1 already there and has to migrate rather than create.
        File file = app.getDatabasePath("mini-bitacora.sqlite");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // These tables copy the version-1 layout column for column. notas has no video column,
        // which is why videoName must read back as "" after the migration.
        old.execSQL("CREATE TABLE `obras` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `obra_name` TEXT, `obra_counter` TEXT, `last_modified_database` INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE `contadores` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contador_title` TEXT, `raw_data` TEXT, `is_temporary` INTEGER NOT NULL, `obra_uid` INTEGER NOT NULL, FOREIGN KEY(`obra_uid`) REFERENCES `obras`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        old.execSQL("CREATE UNIQUE INDEX `index_contadores_obra_uid_contador_title` ON `contadores` (`obra_uid`, `contador_title`)");
        old.execSQL("CREATE TABLE `notas` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nota_title` TEXT, `body` TEXT, `date` INTEGER NOT NULL, `picture_name` TEXT, `partida_id` INTEGER NOT NULL, `obra_id` INTEGER NOT NULL, FOREIGN KEY(`obra_id`) REFERENCES `obras`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        old.execSQL("CREATE TABLE `partidas` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `partida_name` TEXT, `obra_id` INTEGER NOT NULL, `use_as_nota_category` INTEGER NOT NULL, FOREIGN KEY(`obra_id`) REFERENCES `obras`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // One obra and one partida flagged as a nota category (use_as_nota_category 1), and one
        // note linked to both by id 1.
        old.execSQL("INSERT INTO obras (uid, obra_name, obra_counter, last_modified_database) VALUES (1, 'PUENTE', '', 0)");
        old.execSQL("INSERT INTO partidas (uid, partida_name, obra_id, use_as_nota_category) VALUES (1, 'LOSAS', 1, 1)");
        old.execSQL("INSERT INTO notas (nota_title, body, date, picture_name, partida_id, obra_id) VALUES ('COLADO', 'Losa colada', 500, '', 1, 1)");
        // setVersion writes the SQLite user_version, which Room compares with its own version to
        // choose the migrations to run.
        old.setVersion(1);
        old.close();

        RoomLogbookStore store = new RoomLogbookStore(app.getDatabase());
        List<Nota> notes = inBackground(() -> store.getNotas("PUENTE", "LOSAS"));

        assertEquals(1, notes.size());
        assertEquals("Losa colada", notes.get(0).body);
        assertEquals("", notes.get(0).videoName);
        // LOSAS is listed as a category only if its flag of 1 survived the migration.
        assertEquals(Arrays.asList("LOSAS"), inBackground(() -> store.getNotaCategories("PUENTE")));
    }

    @Test
    public void legacyObraDatabaseOpensAndItsNotesAndPicturesReadBack() throws Exception {
        // The legacy database lives in the obra's external folder and keeps text ids and dates.
        File file = app.getExternalFilesRepo().getDatabaseFile("OBRA_VIEJA");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE catalogo (clave TEXT)");
        old.execSQL("CREATE TABLE notas (partida TEXT, titulo TEXT, cuerpo TEXT, foto TEXT, fecha TEXT, id TEXT)");
        // The foto column holds the text 'NULL', which the migrated entity must read back as "".
        old.execSQL("INSERT INTO notas VALUES ('GENERAL', 'INICIO', 'Arranque de obra', 'NULL', '1/ene/2020', '1577880000000')");
        old.setVersion(1);
        old.close();

        // Both legacy migrations are registered, so a version-1 file goes from 1 to 2 and then
        // from 2 to 3 before the first query.
        LegacyAppDataBase db = Room.databaseBuilder(app, LegacyAppDataBase.class, file.getAbsolutePath())
                .addMigrations(LegacyAppDataBase.MIGRATION_1_2, LegacyAppDataBase.MIGRATION_2_3).build();
        List<LegacyEntry> entries = inBackground(() -> {
            // The insert relies on the migrated schema and links the picture to the note by its
            // text id, the same id later passed to getPictureNames.
            ExtraPicture picture = new ExtraPicture();
            picture.notaId = "1577880000000";
            picture.pictureName = "extra1.jpg";
            db.extraPictureDao().insert(picture);
            return db.notaDao().getAllNotas();
        });

        assertEquals(1, entries.size());
        assertEquals("Arranque de obra", entries.get(0).cuerpo);
        assertEquals("", entries.get(0).foto);
        assertEquals("", entries.get(0).videoName);
        assertEquals(Arrays.asList("extra1.jpg"),
                inBackground(() -> db.extraPictureDao().getPictureNames("1577880000000")));
        db.close();
    }
}
