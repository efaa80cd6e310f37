/*
 * Reads the description lines stored under a key in a LogbookStore in the background and passes
 * them to PagesPresenter.replaceDocument on the main thread, where an empty array becomes an empty
 * session.
 */
package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.os.AsyncTask;

import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;
import com.telvovex.projectLogbook.OutterLayer.presenters.PagesPresenter;

public class LoadNamesTask extends AsyncTask<Void, Void, String[]> {

    private String query;

    private LogbookStore store;

    private PagesPresenter view;

    public LoadNamesTask(String query, LogbookStore store, PagesPresenter view){
        this.query = query;
        this.store = store;
        this.view = view;
    }

    @Override
    protected String[] doInBackground(Void... v) {
        return store.getDescriptionLines(query);
    }

    @Override
    protected void onPostExecute(String[] result) {
        view.replaceDocument(result);
    }
}
