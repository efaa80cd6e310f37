package app.notes;

import app.model.NoteTemplate;
import java.util.ArrayList;
import java.util.List;

/**
 * Generates and facilitates adding, removing or searching the NoteTemplate elements
 */
public class TripleList {

    private ArrayList<NoteTemplate> rows;


    public TripleList(ArrayList<NoteTemplate> items) {
        // Keeps the given list itself, not a copy.
        this.rows = items;
    }

    /**
     * Adds a NoteTemplate (a row with 3 attributes) to the TripleList
     * unless an equal one is already there
     */
    public void addRow(String name, String defaultDescription, String catalogs){
        NoteTemplate row = new NoteTemplate(name,defaultDescription,catalogs);
        // Whether a row counts as present depends on NoteTemplate.equals.
        if (!rows.contains(row)){
            rows.add(row);
        }
    }

    /**
     * Searches and returns true if the rows contain the name
     */
    public boolean containsName(String name){
        // The probe carries only the name; whether it matches a row depends on
        // NoteTemplate.equals.
        return rows.contains(new NoteTemplate(name,"",""));
    }

    /**
     * Returns an array of 3 elements
     */
    public String[] getRow(int index) {
        NoteTemplate row = rows.get(index);
        // Fixed order: key, body, defaultTo.
        return new String[]{row.getKey(),row.getBody(),row.getDefaultTo()};
    }


    public int indexOfName(String name) {
        // Returns -1 when no row matches.
        return rows.indexOf(new NoteTemplate(name,"",""));
    }

    public int size() {
        return rows.size();
    }

    public List<NoteTemplate> getRows() {
        return rows;
    }


    public String[] getNames() {
        String[] names = new String[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            names[i] = rows.get(i).getKey();
        }
        return names;
    }

    /**
     * Removes a record if the string passed exists on the TripleList
     */
    public void removeName(String str){
        NoteTemplate row = new NoteTemplate(str, "", "");
        if (rows.contains(row)) {
            // Only the first equal row is removed.
            rows.remove(row);
        }
    }
}
