package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.os.AsyncTask;

import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;

/**
 * Inserts or updates the entry keyed by userId, entryKey and timestamp, off the main thread and
 * without a callback.
 */
public class RecordSaveTask extends AsyncTask<Void, Void, Void> {

    private LogbookStore repository;
    private String userId;
    private String title;
    private String body;
    private String entryKey;
    private String tag;
    private long timestamp;
    private String extra;

    public RecordSaveTask(String userId, LogbookStore repository, String title, String body,
                          String tag, long timestamp, String entryKey, String extra){

        this.userId = userId;
        this.repository = repository;
        this.title = title;
        this.body = body;
        this.entryKey = entryKey;
        this.timestamp = timestamp;
        this.tag = tag;
        this.extra = extra;
    }

    @Override
    protected Void doInBackground(Void... unused){

        // A new entry gets title and body with empty details and lock; tag and extra are ignored.
        // An existing entry keeps its title, and only body, tag and extra go to updateNota.
        if (!repository.hasNotaWithDate(userId, entryKey, timestamp))
            repository.addNota(userId, entryKey, title, body, "", timestamp, "");

        else
            repository.updateNota(userId, entryKey, timestamp, body, tag, extra);

        return null;
    }
}
