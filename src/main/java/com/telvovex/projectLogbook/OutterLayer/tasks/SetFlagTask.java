package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.os.AsyncTask;

import com.telvovex.projectLogbook.OutterLayer.presenters.EditorPresenter;
import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;

import app.notes.ItemCollection;

/**
 * Makes sure name is a partida with value 1 in userId's obra. fetchEntry runs only after that,
 * on the UI thread.
 */
public class SetFlagTask extends AsyncTask<Void, Void, Void> {

    private EditorPresenter presenter;
    private LogbookStore repository;
    private String userId;
    private String name;
    private ItemCollection itemList;

    public SetFlagTask(EditorPresenter presenter, LogbookStore repository, String userId,
                       String name, ItemCollection itemList) {

        this.userId = userId;
        this.presenter = presenter;
        this.repository = repository;
        this.name = name;
        this.itemList = itemList;
    }

    @Override
    protected Void doInBackground(Void... unused){


        // A partida that already exists keeps its current value.
        if (!repository.containsPartida(userId, name))
            repository.addPartida(userId, name, 1);

        return null;
    }

    @Override
    protected void onPostExecute(Void unused){

        presenter.fetchEntry(repository, itemList, userId, name);
    }


}
