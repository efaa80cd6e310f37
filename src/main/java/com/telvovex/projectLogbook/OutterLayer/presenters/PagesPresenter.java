package com.telvovex.projectLogbook.OutterLayer.presenters;

import app.model.Counter;
import app.notes.CountSession;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.OutterLayer.views.ViewController;
import com.telvovex.projectLogbook.OutterLayer.tasks.LoadNamesTask;
import com.telvovex.projectLogbook.OutterLayer.tasks.UpdateTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Presents a CountSession whose items are counters, and stores it through the logbook store.
 */
public class PagesPresenter {

    private ViewController view;

    private CountSession document;

    public PagesPresenter(ViewController view, CountSession document){
        this.document = document;
        this.view = view;
    }

    public void removeItem(String item){
        // removeItem decrements the counter and resetPage increments it.
        document.getItem(item).decrement();
    }

    public void savePlan(RoomLogbookStore store, String path){
        // Stores an empty value under the path.
        new UpdateTask(path,"", store).execute();
    }

    public Counter getPage(int position) {
        return document.getItemAt(position);
    }

    public int pageCount(){
        return document.getItemList().size();
    }

    public String titleOf(String query) {
        return document.buildNote(query).getBody();
    }

    public void resetPage(String name) {
        document.getItem(name).increment();
    }

    public void showPages(){ view.onReady(); }

    public void hidePages() {
        view.reset();
    }

    /**
     * An empty query opens the dialog. An existing item closes the view instead of being added
     * twice.
     */
    public void addPage(String query) {
        if (query.isEmpty()){
            view.showDialog();
        } else {
            if (!document.containsItem(query)) {
                document.addItem(query);
                view.showPosition(document.size() - 1);
            } else {
                view.close();
            }
        }
    }

    public void selectPage(String name) {
        // removeItem returns -1 when the name is not found. In that case nothing is shown.
        int position = document.removeItem(name);
        if (position != -1) {
            view.showCount(position);
        }
    }

    /**
     * Each line ends with a newline. For example, ["a", "b"] is stored as "a\nb\n".
     */
    public void exportPages(RoomLogbookStore store, String filePath){
        String[] lines = document.toLines();
        String result = "";
        for (String next : lines){
            result += next + "\n";
        }
        new UpdateTask(filePath, result, store).execute();
    }

    /**
     * A file with a title replaces the session. Otherwise the lines are loaded from the store
     * under filePath.
     */
    public void importFile(String filePath, File file, RoomLogbookStore repository) {
        String title = "";
        if (file.exists()){
            try {
                title = CountSession.readTitle(file);
                if (!title.isEmpty()){
                    document = new CountSession(title, CountSession.readItems(file));
                    view.setListener(document);
                } else {
                    new LoadNamesTask(filePath, repository, this).execute();
                }
                // The file is deleted after reading whether or not it had a title. If reading
                // throws, the file is kept and the lines are loaded from the store instead.
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
                new LoadNamesTask(filePath, repository, this).execute();
            }
        } else {
            new LoadNamesTask(filePath, repository, this).execute();
        }
    }

    public void replaceDocument(String[] result) {
        if (result.length != 0) {
            String title = CountSession.parseTitle(result);
            ArrayList<Counter> items = CountSession.parseItems(result);
            document = new CountSession(title, items);
        } else {
            // No stored lines means a fresh, empty session.
            document = new CountSession();
        }
        view.setListener(document);
    }


    public void setTitle(String text) {
        document.setTitle(text);
    }
}
