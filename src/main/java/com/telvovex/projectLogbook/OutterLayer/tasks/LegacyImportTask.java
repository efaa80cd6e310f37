package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase.LegacyAppDataBase;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase.LegacyEntry;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase.LegacyPhoto;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Nota;
import com.telvovex.projectLogbook.OutterLayer.presenters.SelectionController;
import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;

import java.util.Date;

import app.storage.ProjectStorage;
import app.model.LogEntry;

/**
 * Writes every label and entry of each named group from the store into a legacy Room database
 * file. The same names are then handed to presenter.updateTimestamps on the UI thread.
 */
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

            String path = storage.getDatabaseFile(file).getAbsolutePath();

            // An existing file is deleted first, so the export starts from an empty database
            // rather than adding to earlier rows.
            if (storage.hasDatabase(file))
                storage.getDatabaseFile(file).delete();

            RoomDatabase.Builder<LegacyAppDataBase> builder = Room.databaseBuilder(context,
                    LegacyAppDataBase.class, path);
            builder.b(LegacyAppDataBase.MIGRATION_1_2, LegacyAppDataBase.MIGRATION_2_3);

            LegacyAppDataBase db = builder.d();

            for (String name: repository.getLabels(file)) {

                for (Nota nota: repository.getEntries(file, name)) {

                    LegacyEntry entry = new LegacyEntry();
                    entry.title = nota.title;
                    entry.body = nota.body;
                    entry.details = nota.details;
                    entry.label = name;
                    // The timestamp is stored twice: as a formatted date and as the decimal string
                    // of the long, e.g. 1500000000000 becomes "1500000000000".
                    entry.date = LogEntry.formatDate(new Date(nota.timestamp));
                    entry.timestamp = String.valueOf(nota.timestamp);
                    entry.lock = String.valueOf(nota.lock);
                    db.entryDao().insert(entry);

                    for (String tag:repository.getNotes(nota.id)) {

                        LegacyPhoto photoName = new LegacyPhoto();
                        // Photo rows link to their entry only through this timestamp string, which
                        // is the key LegacyMigrationTask reads back.
                        photoName.timestamp = entry.timestamp;
                        photoName.name = tag;
                        db.photoDao().insert(photoName);
                    }
                }

            }

            db.d();
            // The last-modified time is read after all inserts, so the stored date reflects this
            // export.
            repository.updateDate(file, storage.getDatabaseLastModified(file));
        }


        return files;
    }

    @Override
    protected void onPostExecute(String[] files){

        presenter.updateTimestamps(files);
    }
}
