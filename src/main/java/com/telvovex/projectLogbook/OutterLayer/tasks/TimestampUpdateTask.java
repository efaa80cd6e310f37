/*
 * Deletes the single nota identified by obra, partida and date off the UI thread. Nothing reports
 * completion, so a caller that reloads right away may still see the nota.
 */
package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.os.AsyncTask;

import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;

public class TimestampUpdateTask extends AsyncTask<Void, Void, Void> {

    private String userId;
    private String entryKey;
    private long timestamp;
    private LogbookStore repository;

    public TimestampUpdateTask(LogbookStore repository, String userId, String entryKey,
                               long timestamp){

        this.repository = repository;
        this.userId = userId;
        this.entryKey = entryKey;
        this.timestamp = timestamp;
    }



    @Override
    protected Void doInBackground(Void... unused){

        // The nota is matched by its date in milliseconds within the given obra and partida.
        this.repository.deleteNota(userId, entryKey, timestamp);

        return null;
    }

}
