/*
 * Writes a three-row CSV into a temporary folder, loads it through BudgetLoader and checks two
 * things: the two readable rows come back as items, and the row whose quantity is text is dropped
 * and reported through hasParseErrors.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.BudgetItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BudgetLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsBomCsvWithThousandsSeparatorsAndFlagsTheBadRow() throws Exception {
        File csv = folder.newFile("catalogo.csv");
        // Columns run name, unit, code, description, quantity, price. The leading U+FEFF
        // byte-order mark, the quoted "1,250.5" and "$2,000.00", and the comma-decimal "3.400,25"
        // and "180,50" must parse to 1250.5, 2000.0, 3400.25 and 180.5.
        String rows = "\uFEFFCIMENTACION,m3,A1,Zapata corrida,\"1,250.5\",\"$2,000.00\"\n"
                + "MUROS,m2,B1,Block 15 cm,\"3.400,25\",\"180,50\"\n"
                + "MUROS,m2,B2,Aplanado,sin cantidad,95\n";
        Files.write(csv.toPath(), rows.getBytes(StandardCharsets.UTF_8));

        BudgetLoader loader = new BudgetLoader(csv);
        List<BudgetItem> items = loader.getItems();

        assertEquals(2, items.size());
        assertEquals("CIMENTACION", items.get(0).getName());
        assertEquals(1250.5, items.get(0).getQuantity(), 1e-9);
        assertEquals(2000.0, items.get(0).getPrice(), 1e-9);
        assertEquals("B1", items.get(1).getCode());
        assertEquals(3400.25, items.get(1).getQuantity(), 1e-9);
        assertEquals(180.5, items.get(1).getPrice(), 1e-9);
        assertTrue(loader.hasParseErrors());
    }
}
