package app.notes;

import app.model.LogEntry;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds a list of notes, the most recent one first.
 */

public class NoteBook {

    private ArrayList<LogEntry> notes;

    public NoteBook() {
        notes = new ArrayList<>();
    }

    public void setNoteTitle(int index, String text) {
        notes.get(index).addPhoto(text);
    }

    /*
    Saves the note at the beginning of the array
    so the most recent appears at the top
     */
    public void insertNote(LogEntry note) {
        // Index 0 is always the newest note, and older notes shift up by one.
        notes.add(0, note);
    }

    /*
    Creates a note with the current time and puts it at the top
     */
    public void addNote(String title, String text, String category) {
        notes.add(0, new LogEntry(title, text, category, (new Date()).getTime(), ""));
    }

    public void removeNote(int index) {
        // Later notes shift down by one, so indexes held by callers go stale.
        notes.remove(index);
    }

    public LogEntry getNote(int index) {
        return notes.get(index);
    }

    public ArrayList<LogEntry> getNotes() {
        return notes;
    }

    public ArrayList<LogEntry> getNotesSince(Date date){
        ArrayList<LogEntry> subList = new ArrayList<>();
        for (LogEntry n:
             notes) {
            // The comparison is >=, so a note stamped exactly at date is included. The result
            // keeps newest-first order.
            if (n.getTimestamp() >= date.getTime()){
                subList.add(n);
            }

        }
        return subList;
    }

    public void setNoteDescription(int index, String photoDescription) {
        getNote(index).setBody(photoDescription);
    }

    public void setNoteLocation(int index, String location) {
        getNote(index).setImagePath(location);
    }

    public void setNoteImage(int index, String absolutePath) {
        notes.get(index).setDocumentPath(absolutePath);
        // The note is marked locked only after its document path is set.
        notes.get(index).setLocked(true);

    }

}
