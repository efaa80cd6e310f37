/*
 * Imports legacy Room database files into LogbookStore, one obra per name given to execute, then
 * passes the names to SelectionController.addNames on the UI thread. For each obra it makes sure
 * the obra exists and adds a partida for every catalog item name and every legacy entry's partida.
 * Notas and extra pictures are added only when not already present, so a repeated run adds no
 * duplicates. The obra's stored date is then set to the database file's modification time.
 */
package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase.LegacyAppDataBase;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase.LegacyEntry;
import com.telvovex.projectLogbook.OutterLayer.presenters.SelectionController;
import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.storage.BudgetLoader;
import app.storage.ProjectStorage;
import app.notes.ItemCollection;

public class LegacyMigrationTask extends AsyncTask<String, Void, String[]> {

    private ProjectStorage storage;
    private LogbookStore repository;
    private SelectionController presenter;
    private Context context;
    /**
     * The field is set to the first name processed and is not read anywhere in this class.
     */
    private String firstFolder;

    public LegacyMigrationTask(ProjectStorage storage, LogbookStore repository,
                               SelectionController presenter, Context context){

        this.storage = storage;
        this.repository = repository;
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    protected String[] doInBackground(String... files){

        // baseBudget is reassigned for every file, so no catalog items carry over from one obra to
        // the next.
        ItemCollection baseBudget = new ItemCollection(new ArrayList<>());
        for (String file: files){

            if (firstFolder == null)
                firstFolder = file;

            // Unlike LegacyImportTask, this does not delete the file. Room opens it as it is and
            // applies the 1→2 and 2→3 migrations when its version is older.
            String path = storage.getDatabaseFile(file).getAbsolutePath();

            RoomDatabase.Builder<LegacyAppDataBase> builder = Room.databaseBuilder(context,
                    LegacyAppDataBase.class, path);
            builder.addMigrations(LegacyAppDataBase.MIGRATION_1_2, LegacyAppDataBase.MIGRATION_2_3);

            LegacyAppDataBase db = builder.build();

            // With no catalog, or one that throws IOException while loading, baseBudget becomes
            // empty.
            if (!storage.hasCatalog(file))
                baseBudget = new ItemCollection(new ArrayList<>());
            else {

                try {

                    BudgetLoader loader = new BudgetLoader(storage.getCatalogFile(file));
                    baseBudget = new ItemCollection(loader.getItems());
                }catch (IOException e){

                    e.printStackTrace();
                    baseBudget = new ItemCollection(new ArrayList<>());
                }
            }

            // Every legacy row is read into memory before any store writes for this obra.
            List<LegacyEntry> existingEntries = db.notaDao().getAllNotas();


            // The obra must exist before partidas and notas are added to it.
            if (!repository.containsObra(file))
                repository.addObra(file);

            // Catalog names become partidas with value 1 even when no nota uses them.
            for (String name: baseBudget.getNames()) {

                if (!repository.containsPartida(file, name))
                    repository.addPartida(file, name, 1);
            }

            for (LegacyEntry entry:existingEntries){

                String label = entry.partida;
                if (!repository.containsPartida(file, label))
                    repository.addPartida(file, label,1);

                // A nota counts as already present when its partida and date match, with the date
                // being entry.id parsed as a long. An id that is not numeric throws
                // NumberFormatException and ends the task.
                if (!repository.hasNotaWithDate(file, label, Long.valueOf(entry.id)))
                    repository.addNota(file, label, entry.titulo, entry.cuerpo,entry.foto,
                            Long.valueOf(entry.id), entry.videoName);

                // Photos are looked up by the entry id string, the same key LegacyImportTask
                // writes.
                List<String> tags = db.extraPictureDao().getPictureNames(entry.id);
                for (String tag:tags){

                    if (!repository.hasExtraPicture(file, label, Long.parseLong(entry.id), tag))
                        repository.addExtraPicture(file, label, Long.parseLong(entry.id), tag);
                }
            }

            // The database is closed before its modification time is read and stored as the obra's
            // date.
            db.close();
            repository.updateDate(file, storage.getDatabaseLastModified(file));
        }

        return files;
    }

    @Override
    protected void onPostExecute(String[] files){

        presenter.addNames(files);
    }
}
