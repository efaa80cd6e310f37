/*
 * Loads a CSV budget catalogue into BudgetItem objects, from a file or a file descriptor. Each
 * constructor picks the charset, UTF-8 when a UTF-8 byte order mark is present and the platform
 * default otherwise, and hands a reader to parse, which turns each row's fifth and sixth columns
 * into numbers through toNumber. Rows whose numbers fail are dropped and only raise the flag read
 * by hasParseErrors.
 */
package app.storage;

import app.model.BudgetItem;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class BudgetLoader {
    private ArrayList<BudgetItem> items;
    private boolean parseError = false;

    public BudgetLoader(File file) throws IOException {
        // This stream only detects the mark; a second stream over the same file does the reading.
        BOMInputStream cpDetector = new BOMInputStream(
                new FileInputStream(file), new ByteOrderMark[]{ByteOrderMark.UTF_8});

        InputStreamReader fileReader;

        if (cpDetector.hasBOM()) {
            // The inner BOMInputStream strips the mark so it does not end up in the first CSV
            // field.
            fileReader = new InputStreamReader(new BOMInputStream(
                    new FileInputStream(file)), cpDetector.getBOMCharsetName());
        } else {
            // Without a mark, the platform default charset decodes the file.
            fileReader = new InputStreamReader(new FileInputStream(file));
        }

        Reader input = fileReader;

        try {
            parse(input);
        } finally {
            fileReader.close();
            cpDetector.close();
        }
    }

    /**
     * Reads the same catalogue from a descriptor. Two streams on one descriptor would share its
     * offset, so the bytes are read once and both passes run over them.
     */
    public BudgetLoader(FileDescriptor descriptor) throws IOException {
        byte[] bytes = IOUtils.toByteArray(new FileInputStream(descriptor));
        BOMInputStream cpDetector = new BOMInputStream(
                new ByteArrayInputStream(bytes), new ByteOrderMark[]{ByteOrderMark.UTF_8});
        Reader input = cpDetector.hasBOM()
                ? new InputStreamReader(cpDetector, cpDetector.getBOMCharsetName())
                : new InputStreamReader(new ByteArrayInputStream(bytes));
        parse(input);
        input.close();
    }

    private void parse(Reader input) throws IOException {
        CSVParser reader = new CSVParser(input, CSVFormat.DEFAULT);

        // All records are read into memory at once; columns 0 to 3 become name, unit, code and
        // notes.
        List<CSVRecord> rows = reader.getRecords();
        items = new ArrayList<>();
        for (CSVRecord currentRow : rows) {
            try {
                String quantityText = toNumber(currentRow.get(4));
                String priceText = toNumber(currentRow.get(5));

                double quantity = Double.parseDouble(quantityText);
                double price = Double.parseDouble(priceText);

                items.add(new BudgetItem(currentRow.get(0), currentRow.get(1),
                        currentRow.get(2), currentRow.get(3), quantity, price));

            } catch (NumberFormatException nfe) {
                // A header row such as "CANTIDAD" reduces to an empty string in toNumber, fails
                // Double.parseDouble and is skipped here. Only NumberFormatException is caught.
                parseError = true;
            }
        }
    }

    // Keeps digits and separators, then normalises thousands/decimal separators to a plain decimal number
    private String toNumber(String text) {
        // Every character except digits, '.' and ',' is dropped, so signs and currency marks
        // vanish and "$-1,5" yields "1,5".
        StringBuilder numberBuilder = new StringBuilder();

        for (char index : text.toCharArray()) {
            if (
                    Character.isDigit(index) ||
                            String.valueOf(index).equals(".") ||
                            String.valueOf(index).equals(","))
                numberBuilder.append(index);
        }

        String numberText = numberBuilder.toString();

        int numberOfCommas = numberText.length() - numberText.replace(",", "").length();
        int numberOfDots = numberText.length() - numberText.replace(".", "").length();

        if (numberOfCommas == 0 && numberOfDots == 0) {
            return numberText;
        } else if (numberOfCommas <= 1 && numberOfDots == 0) {
            // A single comma with no dot is read as the decimal mark: "1,5" becomes "1.5".
            return numberText.replace(",", ".");
        } else if (numberOfDots <= 1 && numberOfCommas == 0) {
            return numberText;
        } else if (numberOfCommas == 1 && numberOfDots == 1) {
            // With one of each, the later one is the decimal mark: "1,234.5" and "1.234,5" both
            // become "1234.5".
            if (numberText.indexOf(",") <= numberText.indexOf(".")) {
                return numberText.replace(",", "");
            } else {
                return numberText.replace(".", "").replace(",", ".");
            }
        } else if (numberOfCommas >= 1 && numberOfDots <= 1) {
            // Several commas with at most one dot mean commas group thousands: "1,234,567.8"
            // becomes "1234567.8".
            return numberText.replace(",", "");
        } else if (numberOfDots >= 1 && numberOfCommas <= 1) {
            // Several dots with at most one comma mean dots group thousands: "1.234.567,8" becomes
            // "1234567.8".
            return numberText.replace(".", "").replace(",", ".");
        }

        // Reached only when both separators appear more than once.
        throw new NumberFormatException("NO ES VALIDO EL FORMATO");
    }

    public ArrayList<BudgetItem> getItems() {
        return items;
    }

    public boolean hasParseErrors() {
        return parseError;
    }

}
