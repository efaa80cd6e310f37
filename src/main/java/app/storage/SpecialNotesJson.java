/*
 * Reads and writes note templates as UTF-8 JSON shaped {"SPECIAL_NOTES": {KEY: {"BODY": ...,
 * "DEFAULT_TO": ...}}}. Reading always starts the list with a blank LIBRE template and keeps the
 * first template per key; save writes whatever list it is given under the same outer name, so a
 * saved list reads back through the file constructor.
 */
package app.storage;

import android.util.JsonReader;
import android.util.JsonWriter;

import app.model.NoteTemplate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class SpecialNotesJson {

    /**
     * Stays null after the no-argument constructor; only the file constructor fills it.
     */
    ArrayList<NoteTemplate> notes;

    public SpecialNotesJson() {
    }

    public SpecialNotesJson(File file) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(
                new FileInputStream(file), "UTF-8"));

        notes = new ArrayList<>();
        notes.add(new NoteTemplate("LIBRE", "", ""));

        reader.beginObject();

        if (reader.hasNext()) {
            // Only a first member named SPECIAL_NOTES, in any case, is read; otherwise the list
            // holds just LIBRE.
            if (reader.nextName().equalsIgnoreCase("SPECIAL_NOTES")) {
                reader.beginObject();

                while (reader.hasNext()) {
                    String name = reader.nextName();
                    // NoteTemplate compares uppercased, trimmed keys, so "muro" after "MURO"
                    // counts as a duplicate and is skipped, as is any key named LIBRE.
                    if (name.equalsIgnoreCase("LIBRE") ||
                            notes.contains(new NoteTemplate(name, "", ""))) {
                        skipNote(reader);
                    } else
                        readNote(reader, notes, name);
                }
                reader.endObject();
            }
        }
        reader.close();
    }

    private void readNote(JsonReader reader, ArrayList<NoteTemplate> notes, String name) throws IOException {
        reader.beginObject();
        String body = "";
        String defaultTo = "";

        while (reader.hasNext()) {
            String innerName = reader.nextName();
            if (innerName.equalsIgnoreCase("BODY"))
                body = reader.nextString();
            else if (innerName.equalsIgnoreCase("DEFAULT_TO"))
                defaultTo = reader.nextString();

            // The template is added once, after its last property; an empty object adds none, and
            // a missing BODY or DEFAULT_TO stays an empty string.
            if (!reader.hasNext())
                notes.add(new NoteTemplate(name, body, defaultTo));
        }

        reader.endObject();
    }

    private void skipNote(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()){
            reader.skipValue();
        }
        reader.endObject();
    }

    private void writeNote(JsonWriter writer, NoteTemplate note) throws IOException {

        writer.beginObject();
        writer.name("BODY").value(note.getBody());
        writer.name("DEFAULT_TO").value(note.getDefaultTo());
        writer.endObject();
    }

    private void writeNotes(JsonWriter writer, List<NoteTemplate> notes) throws IOException {

        writer.beginObject();

        for (NoteTemplate note : notes) {
            writer.name(note.getKey());
            writeNote(writer, note);
        }

        writer.endObject();
    }

    public ArrayList<NoteTemplate> getNotes() {
        return notes;
    }

    public void save(File file, List<NoteTemplate> notes) throws IOException {
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(
                new FileOutputStream(file), "UTF-8"));

        // Four-space indentation only changes layout; reading ignores it.
        writer.setIndent("    ");
        writer.beginObject();

        writer.name("SPECIAL_NOTES");

        writeNotes(writer, notes);

        writer.endObject();

        writer.close();
    }
}
