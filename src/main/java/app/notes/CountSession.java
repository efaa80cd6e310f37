package app.notes;

import app.model.Counter;
import app.model.LogEntry;
import app.storage.SettingsReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A named list of Counters which can be written out as lines
 * and turned into a note.
 */

public class CountSession {

    private ArrayList<Counter> items = new ArrayList<>();
    private String title = "";


    public CountSession() {
    }

    public CountSession(String title, ArrayList<Counter> items) {
        this.title = title;
        // Stores the given list itself, so later changes by the caller show up in this session.
        this.items = items;
    }


    /**
     * Reads a File pointed by <code>countDir</code>.
     * Extracts the contents of the file to create a list with
     * different Counter objects.
     * @return a List<Counter> with the records of the count
     */
    public static ArrayList<Counter> readItems(File countDir) throws IOException {
        SettingsReader reader = new SettingsReader(countDir);

        return parseItems(reader.readSettings());
    }

    /**
     * Breaks a set of lines into a List with different Counters
     */
    public static ArrayList<Counter> parseItems(String[] lines) {
        ArrayList<Counter> fileItems = new ArrayList<>();

        // The flag starts false so that the first line is skipped. In the layout written by
        // toLines, that line holds the title.
        boolean isFirstLine = false;
        /*
        The first line holds the title and is skipped; every other line
        is parsed into a Counter and added to the new list once.
        */
        for (String l : lines) {
            if (!isFirstLine) {
                isFirstLine = true;
                continue;
            }
            Counter item = Counter.parse(l);
            // An item equal to one already kept, or one with an empty name, is dropped, so the
            // first occurrence wins.
            if (!fileItems.contains(item) && !item.getName().isEmpty()) {
                fileItems.add(item);
            }
        }
        return fileItems;
    }

    /**
     * Read the file at <code>countDir</code> to extract the first line.
     * The first line contains the title text of the CountSession
     * @return the title text of this session
     */
    public static String readTitle(File countDir) throws IOException {
        SettingsReader reader = new SettingsReader(countDir);
        return parseTitle(reader.readSettings());
    }

    public static String parseTitle(String[] lines) {
        // A null array, an empty array or an empty first line gives "".
        if (lines != null && lines.length > 0 && !lines[0].isEmpty()) {

            String[] titleLine = lines[0].split(" ", -1);

            // This reverses toLines: "OBJETOS caja_chica" gives "CAJA CHICA", and "OBJETOS " an
            // empty title. A first line with no space has no second token and throws; anything
            // after a second space is dropped.
            return titleLine[1].toUpperCase().replace("_", " ");
        }
        return "";
    }

    /**
     * Adds a new item :String itemName to this CountSession
     * Creates a counter with this name: Counter(itemName)
     */
    public void addItem(String itemName) {

        Counter item = new Counter(itemName);

        // Duplicates and empty names are ignored without any signal to the caller.
        if (!items.contains(item) && !itemName.isEmpty()) {
            items.add(new Counter(itemName));
        }

    }

    /**
     * True if there is a Counter with the name :String itemName in this CountSession
     * @return A boolean, True if this CountSession contains a Counter with name = itemName
     */
    public boolean containsItem(String itemName) {
        return items.contains(new Counter(itemName));
    }

    /**
     * Removes a Counter with the name :String itemName in this CountSession.
     * Returns the index from the list items of the CountSession.
     * If this CountSession doesn't contains the item this method returns -1
     * @return index from the items array in this session
     */
    public int removeItem(String itemName) {
        Counter item = new Counter(itemName);
        if (items.contains(item)) {
            // The index is read before removal, so the caller gets the position the item held. It
            // is -1 only when the name is absent.
            int index = items.indexOf(item);
            items.remove(item);
            return index;
        }
        return -1;
    }

    /**
     * A Counter object from the list items of this CountSession
     * finding the object itemName in this list, returns the object saved.
     */
    public Counter getItem(String itemName) {
        // An absent name makes indexOf return -1, and get then throws.
        return items.get(items.indexOf(new Counter(itemName)));
    }

    /**
     * Returns the Counter at the given index
     */
    public Counter getItemAt(int index) {
        return items.get(index);
    }

    public LogEntry buildNote(String details) {

        Date date = new Date();

        int total = 0;
        String itemList = "";
        /*
        Iterates over the CountSession items
         */
        for (Counter i : items) {
            // Counters at zero or below are left out of both the list and the total.
            if (i.getCount() > 0) {
                /*
                adds to itemList every item name with its count
                and sums the counts into the total
                 */
                itemList += i.getName() + " = " + i.getCount() + "\n";
                total += i.getCount();
            }
        }
        String noteText = String.format(Locale.getDefault(), "SE ASIENTA QUE EL DIA %s SE TERMINA DE REALIZAR UN CONTEO DE: %s Y SE TIENEN LOS SIGUIENTES RESULTADOS:" +
                "\n%sTENIENDOSE UN TOTAL = %d \n", LogEntry.formatDate(date), title, itemList, total);
        noteText += details;
        /*
         * Returns a Log entry with
         * title="CONTEO: "
         * category="NOTAS DE CONTEO"
         * the current time
         */
        return new LogEntry("CONTEO: ", noteText, "NOTAS DE CONTEO", date.getTime(), "");
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Counter> getItemList() {
        return items;
    }



    public String[] toLines(){
        // The extra slot holds the title line that parseItems skips.
        String[] lines = new String[items.size()+1];
        // Spaces become underscores so the title stays a single token when parseTitle splits on "
        // ".
        lines[0] = "OBJETOS " + title.replace(" ", "_");

        int index = 1;
        for (Counter c :
                items) {

            // Each line is the name with underscores, one space, then the count.
            lines[index] = c.getName().replace(" ", "_") + " " + c.getCount();
            index++;
        }
        return lines;
    }

    public int size() {
        return items.size();
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
