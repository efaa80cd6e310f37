package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.os.AsyncTask;

import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;

/**
 * Adds the extra picture to the nota identified by accountId, entryKey and timestamp off the main
 * thread. There is no callback, so the caller is not told when it finishes.
 */
public class UpdateEntryTask extends AsyncTask<Void, Void, Void> {

    private final String accountId;
    private final String entryKey;
    private final LogbookStore repository;
    private final long timestamp;
    private final String label;

    public UpdateEntryTask(LogbookStore repository, String accountId, String entryKey, long timestamp,
                           String label){

        this.repository = repository;
        this.accountId = accountId;
        this.entryKey = entryKey;
        this.timestamp = timestamp;
        this.label = label;
    }

    @Override
    protected Void doInBackground(Void... unused){

        repository.addExtraPicture(accountId, entryKey, timestamp, label);

        return null;
    }
}
