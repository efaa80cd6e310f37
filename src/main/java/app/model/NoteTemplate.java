/*
 * A note template whose key, body and default field are uppercased and trimmed on construction;
 * equality and hash use the key alone.
 */
package app.model;

public class NoteTemplate {

    private String key, body, defaultTo;

    public NoteTemplate(String key, String body, String defaultTo) {
        this.key = key.toUpperCase().trim();
        this.body = body.toUpperCase().trim();
        this.defaultTo = defaultTo.toUpperCase().trim();
    }

    public String getDefaultTo() {
        return defaultTo;
    }

    public String getBody() {
        return body;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NoteTemplate && key.equals(((NoteTemplate) obj).key);
    }

    @Override
    public int hashCode() {
        // Sums the key's character codes, so keys equal as strings always hash equally.
        int hashCode = 0;
        for (int index = 0; index < key.length(); index++)
            hashCode += key.charAt(index);
        return hashCode;
    }

}
