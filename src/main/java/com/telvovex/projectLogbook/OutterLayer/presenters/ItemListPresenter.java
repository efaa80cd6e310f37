/*
 * Loads names with matching counts through LoadStateTask, keeps them once onReady delivers them
 * and shows them in an ItemsView. UpdateValuesTask writes lists back. Until onReady runs, the
 * getters return the empty lists from the constructor, and onEmpty changes nothing. The lists are
 * held as given, not copied.
 */
package com.telvovex.projectLogbook.OutterLayer.presenters;

import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.OutterLayer.views.ItemsView;
import com.telvovex.projectLogbook.OutterLayer.tasks.LoadStateTask;
import com.telvovex.projectLogbook.OutterLayer.tasks.UpdateValuesTask;
import app.notes.ItemCollection;

import java.util.ArrayList;
import java.util.List;

public class ItemListPresenter implements LoadStateTask.StateCallback {

    private ItemsView view;

    private List<String> names;

    private List<Integer> counts;

    public ItemListPresenter(ItemsView view){
        names = new ArrayList<>();
        counts = new ArrayList<>();
        this.view = view;
    }

    public List<Integer> getCounts() {
        return counts;
    }

    public void fetchItems(String filePath, RoomLogbookStore repository,
                           ItemCollection list) {
        new LoadStateTask(repository, this, list, "", true)
                .execute(filePath);
    }
    public List<String> getNames() {
        return names;
    }

    /**
     * Saves the lists passed in, not the fields, so to write back the loaded values pass getNames
     * and getCounts.
     */
    public void saveItems(RoomLogbookStore repository, String filePath,
                          List<String> names, List<Integer> counts) {
        new UpdateValuesTask(repository, filePath, names, counts)
                .execute();
    }

    @Override
    public void onReady(List<String> names, List<Integer> counts, String filePath) {
        this.names = names;
        this.counts = counts;
        this.view.showItems(names, counts);
    }

    @Override
    public void onEmpty() {}
}
