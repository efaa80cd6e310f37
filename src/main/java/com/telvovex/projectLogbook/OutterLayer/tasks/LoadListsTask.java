/*
 * Reads all obra names and all stored dates off the UI thread into fields, then passes both lists
 * to ListsCallback.onLoaded on the UI thread. The lists come from two separate repository calls
 * and are passed on as returned, without being paired or checked for equal length.
 */
package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.os.AsyncTask;

import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;

import java.util.List;

public class LoadListsTask extends AsyncTask<Void, Void, Void> {

    private LogbookStore repository;
    private List<String> names;
    private List<Long> timestamps;
    private ListsCallback callback;

    public interface ListsCallback{

        void onLoaded(List<String> names, List<Long> timestamps);
    }

    public LoadListsTask(LogbookStore repository, ListsCallback callback){

        this.repository = repository;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... unused){

        // The fields carry the results across threads, because onPostExecute runs only after
        // doInBackground has returned.
        names = repository.getObraNames();
        timestamps = repository.getAllDates();

        return null;
    }

    @Override
    protected void onPostExecute(Void unused){

        callback.onLoaded(names, timestamps);
    }
}
