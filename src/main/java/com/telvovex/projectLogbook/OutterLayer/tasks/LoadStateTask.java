package com.telvovex.projectLogbook.OutterLayer.tasks;

import android.os.AsyncTask;

import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;

import java.util.ArrayList;
import java.util.List;

import app.notes.ItemCollection;

/**
 * Loads an obra's nota category names and flags plus its partida names and flags. The partida
 * lists go to onReady when showAll is set, the nota category lists otherwise.
 */
public class LoadStateTask extends AsyncTask<String, Void, Void> {

        private LogbookStore repository;
        private String folder;
        private StateCallback callback;
        private List<String> names;
        private List<Integer> states;
        private List<String> checkedNames;
        private List<Integer> checkedStates;
        private ItemCollection helper;
        private boolean showAll;

        public LoadStateTask(LogbookStore repository, StateCallback callback, ItemCollection helper,
                             String folder, boolean showAll){

            this.repository = repository;
            this.callback = callback;
            this.helper = helper;
            this.folder = folder;
            this.showAll = showAll;
        }

        @Override
        protected Void doInBackground(String... group){

            // Only the first argument is used; executing with no arguments throws
            // ArrayIndexOutOfBoundsException.
            String name = group[0];
            checkedNames = new ArrayList<>();
            names = new ArrayList<>();
            checkedStates = new ArrayList<>();
            states = new ArrayList<>();

            if (repository.containsObra(name)) {

                names = repository.getNotaCategories(name);
                states = repository.getActiveNotaCategoryFlags(name);
                checkedNames = repository.getPartidaNames(name);
                checkedStates = repository.getNotaCategoryFlags(name);

                // Helper names missing from the partidas are appended to both pairs of lists with
                // value 1 and stored as partidas with value 1.
                for (String individual: helper.getNames()) {

                    if (!checkedNames.contains(individual)) {

                        names.add(individual);
                        states.add(1);
                        checkedNames.add(individual);
                        checkedStates.add(1);
                        repository.addPartida(name, individual, 1);
                    }
                }

                // folder is stored as a partida but is not added to the returned lists.
                if (!repository.containsPartida(name, folder))
                    repository.addPartida(name, folder, 1);
            }

            else {

                // This runs on the background thread, and onPostExecute still calls onReady
                // afterwards with empty lists.
                callback.onEmpty();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused){

            if (showAll)
                callback.onReady(checkedNames, checkedStates, folder);
            else
                callback.onReady(names, states,folder);
        }

    public interface StateCallback{

        void onReady(List<String> names, List<Integer> states, String folder);
        void onEmpty();
    }
}
