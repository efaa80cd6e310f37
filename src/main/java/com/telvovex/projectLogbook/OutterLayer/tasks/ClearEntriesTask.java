/*
 * Deletes each named obra through LogbookStore off the UI thread, then passes the same names to
 * SelectionController.removeItems on the UI thread. The list therefore changes only after every
 * deletion has run.
 */
package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.os.AsyncTask;

import com.telvovex.projectLogbook.OutterLayer.presenters.SelectionController;
import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;

public class ClearEntriesTask extends AsyncTask<String, Void, String[]> {

    private LogbookStore repository;
    private SelectionController presenter;

    public ClearEntriesTask(LogbookStore repository, SelectionController presenter){

        this.repository = repository;
        this.presenter = presenter;
    }

    @Override
    protected String[] doInBackground(String... files){

        for (String file:files) {

            repository.deleteObra(file);
        }

        // Returning the input array hands onPostExecute exactly the names that were passed in.
        return files;
    }

    @Override
    protected void onPostExecute(String... names){

        presenter.removeItems(names);
    }
}
