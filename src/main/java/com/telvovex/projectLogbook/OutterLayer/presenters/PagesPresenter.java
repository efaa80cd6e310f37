/*
 * Edits a CountSession, which holds a title and a list of named counters, for a ViewController,
 * and stores it as description text under a path key in a RoomLogbookStore. importFile prefers a
 * titled file on disk. Otherwise it asks LoadNamesTask for the stored lines, and those come back
 * through replaceDocument. exportPages joins the session's lines with newlines and writes them
 * with UpdateTask. savePlan writes an empty string under the key.
 */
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

public class PagesPresenter {

    private ViewController view;

    private CountSession document;

    public PagesPresenter(ViewController view, CountSession document){
        this.document = document;
        this.view = view;
    }

    public void decrementCounter(String item){
        document.getItem(item).decrement();
    }

    public void savePlan(RoomLogbookStore store, String path){
        // Writes an empty string as the description for path.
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

    public void incrementCounter(String name) {
        document.getItem(name).increment();
    }

    public void rejectNoCounters(){ view.showCounterRequired(); }

    public void rejectEmptyTitle() {
        view.showTitleRequired();
    }

    /**
     * An empty name is refused with a message, and so is an existing counter, instead of being
     * added twice.
     */
    public void addCounter(String query) {
        if (query.isEmpty()){
            view.showNameRequired();
        } else {
            if (!document.containsItem(query)) {
                document.addItem(query);
                // The new counter is taken to be last, so its position is size minus one. Adding
                // to a session of 2 counters makes size 3 and reports position 2.
                view.notifyCounterInserted(document.size() - 1);
            } else {
                view.showCounterNotUnique();
            }
        }
    }

    public void removeCounter(String name) {
        int position = document.removeItem(name);
        // When removeItem returns -1 no counter had that name, so the view is not notified.
        if (position != -1) {
            view.notifyCounterRemoved(position);
        }
    }

    public void exportPages(RoomLogbookStore store, String filePath){
        String[] lines = document.toLines();
        String result = "";
        for (String next : lines){
            // Every line gets a trailing newline, so lines T and a become "T\na\n".
            result += next + "\n";
        }
        new UpdateTask(filePath, result, store).execute();
    }

    public void importFile(String filePath, File file, RoomLogbookStore repository) {
        String title = "";
        if (file.exists()){
            try {
                title = CountSession.readTitle(file);
                if (!title.isEmpty()){
                    document = new CountSession(title, CountSession.readItems(file));
                    view.showCountSession(document);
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
        // An empty array gives a fresh empty session; otherwise the title and counters are parsed
        // from the stored lines.
        if (result.length != 0) {
            String title = CountSession.parseTitle(result);
            ArrayList<Counter> items = CountSession.parseItems(result);
            document = new CountSession(title, items);
        } else {
            document = new CountSession();
        }
        view.showCountSession(document);
    }


    public void setTitle(String text) {
        document.setTitle(text);
    }
}
