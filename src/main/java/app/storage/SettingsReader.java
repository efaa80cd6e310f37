/*
 * Reads up to seven setting lines found between a line containing INIT_CONTADOR and one containing
 * END_CONTADOR.
 */
package app.storage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SettingsReader {
    private File file;

    public SettingsReader(File file) {
        this.file = file;
    }

    public String[] readSettings() throws IOException {
        String[] settings = new String[7];
        final String START = "INIT_CONTADOR";
        final String END = "END_CONTADOR";

        boolean settingsDetected = false;
        int settingIndex = 0;

        for (int i = 0; i < settings.length; i++) {
            // Unfilled slots stay empty strings, so fewer lines still yield seven entries.
            settings[i] = "";
        }

        BufferedReader fileReader = new BufferedReader(new FileReader(file));
        try {
            String line = fileReader.readLine();
            while (line != null) {
                if (line.contains(START)) {
                    // The marker line itself is skipped, and any later start marker is skipped the
                    // same way rather than stored.
                    settingsDetected = true;
                    line = fileReader.readLine();
                    continue;
                }

                if (line.contains(END)) {
                    // Reading stops at the first end marker, even one before any start marker,
                    // which leaves every entry empty.
                    break;
                }

                if (settingsDetected) {
                    settings[settingIndex] = line;
                    settingIndex++;
                }

                line = fileReader.readLine();
            }
        } finally {
            fileReader.close();
        }

        return settings;
    }
}
