/*
 * Keeps a list of name, label and path rows in a TripleList, reads it from and writes it to a JSON
 * file through SpecialNotesJson, and reports each change to a DialogView. loadFromFile replaces
 * the list and appends a row whose name is the shared all-option label, so setAllOptionLabel
 * should be called before loading. deleteEntry treats that name as a request to close the dialog,
 * not as a row to remove. saveToFile reuses the store made by loadFromFile and creates an empty
 * one when nothing was loaded.
 */
package com.telvovex.projectLogbook.OutterLayer.presenters;

import app.notes.TripleList;
import app.storage.SpecialNotesJson;
import com.telvovex.projectLogbook.OutterLayer.views.DialogView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BackupPresenter {

    private static String allOptionLabel = "";

    private SpecialNotesJson store;

    private TripleList model;

    private DialogView view;

    public static void setAllOptionLabel(String label){
        allOptionLabel = label;
    }

    public BackupPresenter(DialogView view) {
        this.view = view;
        this.model = new TripleList(new ArrayList<>());
    }

    public void addEntry(String name, String label, String path) {
        model.addRow(name, label, path);
        view.showConfirm();
    }

    public void loadFromFile(File file) {
        TripleList result;
        try {
            if (file.exists()) {
                store = new SpecialNotesJson(file);
                result = new TripleList(store.getNotes());
            } else {
                file.createNewFile();
                store = new SpecialNotesJson();
                result = new TripleList(new ArrayList<>());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            result = new TripleList(new ArrayList<>());
        }
        model = result;
        model.addRow(allOptionLabel,"","");
        view.showDetails(model);
    }

    public void deleteEntry(String name) {
        // Case is ignored, so a name that differs from the label only in letter case also closes
        // the dialog.
        if (name.equalsIgnoreCase(allOptionLabel)){
            view.hideDialog();
        } else {
            // The index is taken before the removal so the view is told where the row used to be.
            int index = model.indexOfName(name);
            model.removeName(name);
            view.showMessageRes(index);
        }
    }

    public void saveToFile(File file) {
        try {
            if (store == null){
                store = new SpecialNotesJson();
            }
            store.save(file, model.getRows());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean containsEntry(String name) {
        return model.containsName(name);
    }
}
