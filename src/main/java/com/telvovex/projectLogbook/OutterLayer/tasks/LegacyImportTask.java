/*
 * Exports obras from LogbookStore into per-obra legacy Room database files, one per name given to
 * execute. For each obra it deletes the database file and rebuilds it from every nota of every
 * partida, along with their extra pictures. It then sets the obra's stored date to the file's
 * modification time. Back on the UI thread the names go to SelectionController.updateTimestamps.
 */
package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase.LegacyAppDataBase;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase.LegacyEntry;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase.ExtraPicture;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Nota;
import com.telvovex.projectLogbook.OutterLayer.presenters.SelectionController;
import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;

import java.util.Date;

import app.storage.ProjectStorage;
import app.model.LogEntry;

public class LegacyImportTask extends AsyncTask<String, Void, String[]> {

    private SelectionController presenter;
    private LogbookStore repository;
    private ProjectStorage storage;
    private Context context;

    public LegacyImportTask(LogbookStore repository, ProjectStorage storage, Context context,
                            SelectionController presenter){

        this.repository = repository;
        this.storage = storage;
        this.context = context;
        this.presenter = presenter;
    }
    @Override
    protected String[] doInBackground(String... files){

        for (String file: files){

            // The path is read before deletion so that Room recreates the database at the same
            // place.
            String path = storage.getDatabaseFile(file).getAbsolutePath();

            // Deleting first means the file ends up holding only what this run writes, with no
            // rows from earlier contents.
            if (storage.hasDatabase(file))
                storage.getDatabaseFile(file).delete();

            RoomDatabase.Builder<LegacyAppDataBase> builder = Room.databaseBuilder(context,
                    LegacyAppDataBase.class, path);
            // The migrations must be registered, or Room fails when it opens a database at an
            // older version.
            builder.addMigrations(LegacyAppDataBase.MIGRATION_1_2, LegacyAppDataBase.MIGRATION_2_3);

            LegacyAppDataBase db = builder.build();

            for (String name: repository.getPartidaNames(file)) {

                for (Nota nota: repository.getNotas(file, name)) {

                    LegacyEntry entry = new LegacyEntry();
                    entry.titulo = nota.notaTitle;
                    entry.cuerpo = nota.body;
                    entry.foto = nota.pictureName;
                    entry.partida = name;
                    entry.fecha = LogEntry.formatDate(new Date(nota.date));
                    // The legacy id is the nota's date in milliseconds as text, so 1500000000000
                    // becomes "1500000000000". LegacyMigrationTask parses it back as a long and
                    // uses it as the nota's date.
                    entry.id = String.valueOf(nota.date);
                    // String.valueOf turns a null videoName into the four-letter text "null".
                    entry.videoName = String.valueOf(nota.videoName);
                    db.notaDao().insertNotas(entry);

                    // Pictures are fetched by the nota's uid in LogbookStore but stored under
                    // entry.id, which links them to the legacy row.
                    for (String tag:repository.getExtraPictures(nota.uid)) {

                        ExtraPicture photoName = new ExtraPicture();
                        photoName.notaId = entry.id;
                        photoName.pictureName = tag;
                        db.extraPictureDao().insert(photoName);
                    }
                }

            }

            // The database is closed before the file's modification time is read, so the recorded
            // date comes after all the writes.
            db.close();
            repository.updateDate(file, storage.getDatabaseLastModified(file));
        }


        return files;
    }

    @Override
    protected void onPostExecute(String[] files){

        presenter.updateTimestamps(files);
    }
}
