/*
 * Writes one stored value for each named partida of an obra off the UI thread. names and values
 * are parallel lists read by index.
 */
package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.os.AsyncTask;

import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;

import java.util.List;

public class UpdateValuesTask extends AsyncTask<Void, Void, Void> {

    private LogbookStore repository;
    private String folder;
    private List<String> names;
    private List<Integer> values;

    public UpdateValuesTask(LogbookStore repository, String folder, List<String> names, List<Integer> values){

        this.folder = folder;
        this.repository = repository;
        this.names = names;
        this.values = values;
    }

    @Override
    protected Void doInBackground(Void... unused){

        for (int i = 0; i < names.size(); i++) {

            // Names with no stored partida are skipped rather than created. values must be at
            // least as long as names, or get throws IndexOutOfBoundsException.
            if (repository.containsPartida(folder, names.get(i)))
                repository.setNotaCategoryFlag(folder, names.get(i), values.get(i));

        }

        return null;
    }
}
