/*
 * Writes one description value under a key in a LogbookStore on a background thread, with no
 * callback when it finishes. PagesPresenter uses it to export pages and to write an empty value.
 */
package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.os.AsyncTask;

import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;

public class UpdateTask extends AsyncTask<Void, Void, Void> {

    private LogbookStore store;

    private String key;
    private String value;

    public UpdateTask(String key, String value, LogbookStore store){
        this.store = store;
        this.key = key;
        this.value = value;
    }

    @Override
    protected Void doInBackground(Void... v) {
        store.setDescription(key , value);
        return null;
    }
}
