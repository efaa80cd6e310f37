/*
 * Normalizes new obra names, then stores each one as an obra and prepares its folders, all off the
 * UI thread. The normalized names then go to NamesCallback.insertAtTop on the UI thread.
 */
package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.os.AsyncTask;

import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;

import app.storage.ProjectStorage;

public class NormalizeNamesTask extends AsyncTask<String, Void, String[]> {

    /**
     * Receives the stored names: the obras admin presenter and the home screen both add obras.
     */
    public interface NamesCallback {

        void insertAtTop(String[] names);
    }

    private LogbookStore repository;
    private NamesCallback presenter;
    private ProjectStorage storage;

    public NormalizeNamesTask(LogbookStore repository, NamesCallback presenter, ProjectStorage storage){

        this.repository = repository;
        this.presenter = presenter;
        this.storage = storage;
    }

    @Override
    protected String[] doInBackground(String... names){

        // baseNames has one slot per input, kept in input order by i.
        String[] baseNames = new String[names.length];
        int i = 0;
        for (String name:names) {

            // Each name is uppercased and its spaces become underscores, so "casa nueva" becomes
            // "CASA_NUEVA". Only the space character is replaced; tabs stay. toUpperCase uses the
            // default locale.
            name = name.toUpperCase().replace(" ", "_");
            repository.addObra(name);
            baseNames[i] = name;
            storage.prepareFolders(name);
            i++;
        }

        return baseNames;
    }

    @Override
    protected void onPostExecute(String... names){

        presenter.insertAtTop(names);
    }
}
