/*
 * Loads one obra's notas off the UI thread and turns them into LogEntry objects in a NoteBook,
 * which is handed to EntriesCallback.onLoaded on the UI thread. A special category string selects
 * every nota of the obra. Any other category loads only that partida's notas, together with each
 * nota's extra-picture names. tagLists is filled in doInBackground and read in onPostExecute, with
 * index i matching nota i.
 */
package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.os.AsyncTask;

import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Nota;
import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;

import java.util.ArrayList;
import java.util.List;

import app.model.LogEntry;
import app.notes.NoteBook;

public class LoadEntriesTask extends AsyncTask<Void, Void, List<Nota>>{

    private LogbookStore repository;
    private EntriesCallback callback;
    private String userId;
    private String category;
    private List<ArrayList<String>> tagLists = new ArrayList<>();

    public interface EntriesCallback{

        void onLoaded(NoteBook notas);
    }

    public LoadEntriesTask(String userId, String category, LogbookStore repository, EntriesCallback callback){

        this.userId = userId;
        this.category = category;
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    protected List<Nota> doInBackground(Void... list){

        // The match ignores case. In this branch tagLists stays empty, so onPostExecute attaches
        // no photos.
        if (category.equalsIgnoreCase("com.example.projectlogbook.notasgetter.all")) {

            return repository.getNotasByObra(userId);
        }
        else
        {

            List<Nota> entries = repository.getNotas(userId, category);
            for (int i = 0; i < entries.size(); i++) {

                // Calling add(i, …) when i equals the current size appends, so tagLists stays
                // aligned with entries.
                tagLists.add(i, repository.getExtraPictures(entries.get(i).uid));
            }
            return entries;
        }

    }

    @Override
    protected void onPostExecute(List<Nota> entries){

        NoteBook notas = new NoteBook();
        for (int i=0; i<entries.size();i++){

            Nota nota = entries.get(i);
            // Every entry is given the requested category. In the all-notas case, that means each
            // entry carries the special string rather than its own partida.
            LogEntry entry = new LogEntry(nota.notaTitle, nota.body, category, nota.date, nota.pictureName, nota.videoName);
            // Any non-empty video name marks the entry locked; null or "" leaves it unlocked.
            if ( nota.videoName != null && !nota.videoName.isEmpty())
                entry.setLocked(true);
            // A non-empty tagLists means the per-partida branch ran, and that branch stores one
            // list per nota.
            if (tagLists.size() > 0)
                entry.setPhotos(tagLists.get(i));
            notas.insertNote(entry);
        }

        callback.onLoaded(notas);
    }
}
