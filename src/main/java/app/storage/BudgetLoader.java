package app.storage;

import app.model.BudgetItem;

import d.a.a.a.b_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class BudgetLoader {
    private ArrayList<BudgetItem> items;
    private boolean parseError = false;

    /**
     * Columns 0 to 3 hold name, unit, code and notes, 4 the quantity and 5 the price. A row whose
     * numbers fail to parse is dropped and only noted in parseError.
     */
    public BudgetLoader(File file) throws IOException {
        d.a.a.b.d.c_2 cpDetector = new d.a.a.b.d.c_2(
                new FileInputStream(file), new d.a.a.b.a_2[]{d.a.a.b.a_2.d});

        InputStreamReader fileReader;

        if (cpDetector.j()) {
            fileReader = new InputStreamReader(new d.a.a.b.d.c_2(
                    new FileInputStream(file)), cpDetector.g());
        } else {
            fileReader = new InputStreamReader(new FileInputStream(file));
        }

        Reader input = fileReader;

        d.a.a.a.c_2 reader = new d.a.a.a.c_2(input, b_2.u);

        List<d.a.a.a.d_2> rows = reader.w();
        items = new ArrayList<>();
        for (d.a.a.a.d_2 currentRow : rows) {
            try {
                String quantityText = toNumber(currentRow.c(4));
                String priceText = toNumber(currentRow.c(5));

                double quantity = Double.parseDouble(quantityText);
                double price = Double.parseDouble(priceText);

                items.add(new BudgetItem(currentRow.c(0), currentRow.c(1),
                        currentRow.c(2), currentRow.c(3), quantity, price));

            } catch (NumberFormatException nfe) {
                parseError = true;
            }
        }

        fileReader.close();
    }

    // Keeps digits and separators, then normalises thousands/decimal separators to a plain decimal number
    private String toNumber(String text) {
        StringBuilder numberBuilder = new StringBuilder();

        // Signs and letters are discarded, so "-5 m" yields "5". Text without digits yields "",
        // which parseDouble rejects.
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
            return numberText.replace(",", ".");
        } else if (numberOfDots <= 1 && numberOfCommas == 0) {
            return numberText;
        } else if (numberOfCommas == 1 && numberOfDots == 1) {
            if (numberText.indexOf(",") <= numberText.indexOf(".")) {
                return numberText.replace(",", "");
            } else {
                return numberText.replace(".", "").replace(",", ".");
            }
        } else if (numberOfCommas >= 1 && numberOfDots <= 1) {
            return numberText.replace(",", "");
        } else if (numberOfDots >= 1 && numberOfCommas <= 1) {
            return numberText.replace(".", "").replace(",", ".");
        }

        // Reached only with at least two of each, for example "1,2.3,4.5". The caller catches it
        // and skips the row.
        throw new NumberFormatException("NO ES VALIDO EL FORMATO");
    }

    public ArrayList<BudgetItem> getItems() {
        return items;
    }

    public boolean hasParseErrors() {
        return parseError;
    }

}
