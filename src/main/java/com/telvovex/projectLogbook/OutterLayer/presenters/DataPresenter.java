/*
 * Holds a TripleList of rows for a DataView. Rows come from a JSON file through loadFromFile, or
 * are added one name at a time with empty second and third fields. display hands the current list
 * to the view. loadFromFile replaces the list and falls back to an empty one when reading throws.
 */
package com.telvovex.projectLogbook.OutterLayer.presenters;

import app.notes.TripleList;
import app.storage.SpecialNotesJson;
import com.telvovex.projectLogbook.OutterLayer.views.DataView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DataPresenter {

    private DataView view;

    private TripleList model;

    public DataPresenter(DataView view){
        this.view = view;
        this.model = new TripleList(new ArrayList<>());
    }

    public void addItem(String name) {
        model.addRow(name,"", "");
    }

    public String[] itemsAt(int pos){
        return model.getRow(pos);
    }

    public void loadFromFile(File file) {
        TripleList list;
        try {
            SpecialNotesJson json = new SpecialNotesJson(file);
            list = new TripleList(json.getNotes());
        } catch (IOException ex) {
            ex.printStackTrace();
            list = new TripleList(new ArrayList<>());
        }
        this.model = list;
    }

    public void display() {
        view.showData(model);
    }
}
