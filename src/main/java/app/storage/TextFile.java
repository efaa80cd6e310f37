/*
 * Reads a whole text file or overwrites it with a string, using the platform default charset.
 */
package app.storage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TextFile {

    private File file;

    public TextFile(File file) {
        this.file = file;
    }

    public String read() throws IOException {
        String output = "";
        // A missing file is created empty, so reading it returns "".
        if (!file.exists()) file.createNewFile();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line = reader.readLine();
        while (line != null) {
            // Each line gets "\n" appended, so "\r\n" endings become "\n" and a last line without
            // a newline gains one.
            output += line + "\n";
            line = reader.readLine();
        }
        reader.close();
        return output;
    }

    public void write(String data) throws IOException {
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        writer.write(data);
        writer.close();
    }
}
