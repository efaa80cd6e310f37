/*
 * Tests the counter screen ContadorActivity. It covers adding named counters through a dialog,
 * tapping them up, and saving the count as a note handed back in the result intent. It also covers
 * importing an old plain-text counter file, refusing empty and repeated names, and keeping an
 * unsaved count in the store when the user backs out. Every test starts from an obra CASA_NUEVA
 * that is both stored and current.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import static com.telvovex.projectLogbook.OutterLayer.AppTasks.inBackground;
import static com.telvovex.projectLogbook.OutterLayer.AppTasks.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.AddCounterDialogFragment;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CounterTest {

    private YoSupervisoAPP app;

    @Before
    public void createObra() throws Exception {
        app = (YoSupervisoAPP) RuntimeEnvironment.getApplication();
        app.setCurrentObra("CASA_NUEVA");
        RoomLogbookStore store = new RoomLogbookStore(app.getDatabase());
        inBackground(() -> {
            store.addObra("CASA_NUEVA");
            return null;
        });
    }

    /** Starts the counter as the notes screens do and waits for the stored count to load. */
    private ContadorActivity startCounter() throws Exception {
        // The adapter is set only once the stored count has loaded on a background thread, so the
        // test waits for it before touching the list.
        ContadorActivity screen = Robolectric.buildActivity(ContadorActivity.class,
                new Intent(app, ContadorActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.contadorRV);
        waitUntil(() -> list.getAdapter() != null);
        return screen;
    }

    private void addCounter(ContadorActivity screen, String name) {
        // The button shows the dialog through a fragment transaction, so the looper is idled
        // before the dialog can be found by its tag. The second idle lets the added counter reach
        // the list.
        screen.findViewById(R.id.addContadorFB).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddCounterDialogFragment dialog = (AddCounterDialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag("ADD-COUNTER-DIALOG");
        ((EditText) dialog.requireView().findViewById(R.id.counterNameET)).setText(name);
        dialog.requireView().findViewById(R.id.addCounterButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(ContadorActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.contadorRV);
        // Measuring and laying out on every call binds rows added since the last layout; a counter
        // added after it would otherwise have no view holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapPlus(ContadorActivity screen, int position, int times) {
        for (int i = 0; i < times; i++) {
            row(screen, position).findViewById(R.id.incrementCountButton).performClick();
        }
    }

    /**
     * Counter names, the title and the subject come out upper-cased. The body lists each counter
     * with its count and their sum, so 3 sacos and 2 varillas give TOTAL = 5. The asserts use
     * contains, so the order and any other body lines are left open.
     */
    @Test
    public void savedCountBecomesANoteWithEachCounterAndTheTotal() throws Exception {
        ContadorActivity screen = startCounter();
        addCounter(screen, "sacos de cemento");
        addCounter(screen, "varillas");
        // Rows follow the order in which the counters were added, so row 0 is the sacos counter
        // and row 1 the varillas one.
        tapPlus(screen, 0, 3);
        tapPlus(screen, 1, 2);
        ((EditText) screen.findViewById(R.id.aContarET)).setText("material");
        screen.findViewById(R.id.saveButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent note = shadowOf(screen).getResultIntent();
        assertEquals("CONTEO: MATERIAL", note.getStringExtra("COUNTER-TITLE"));
        assertEquals("NOTAS DE CONTEO", note.getStringExtra("COUNTER-DEFAULT-TO-SAVE"));
        String body = note.getStringExtra("COUNTER-BODY");
        assertTrue(body, body.contains("SACOS DE CEMENTO = 3"));
        assertTrue(body, body.contains("VARILLAS = 2"));
        assertTrue(body, body.contains("TOTAL = 5"));
    }

    @Test
    public void oldCounterFileIsImportedOnce() throws Exception {
        // In the old format, INIT_CONTADOR and END_CONTADOR frame the block, and OBJETOS names the
        // subject with underscores for spaces ("sacos_de_cal" shows as SACOS DE CAL). Every other
        // line is a name and a count.
        java.io.File old = app.getExternalFilesRepo().getDataFile("CASA_NUEVA");
        java.nio.file.Files.write(old.toPath(),
                "INIT_CONTADOR\nOBJETOS sacos_de_cal\ncubetas 2\nEND_CONTADOR\n".getBytes("UTF-8"));
        ContadorActivity screen = startCounter();
        assertEquals("SACOS DE CAL", ((EditText) screen.findViewById(R.id.aContarET)).getText().toString());
        assertEquals("CUBETAS", ((TextView) row(screen, 0).findViewById(R.id.counterNameTV)).getText().toString());
        assertEquals("2", ((TextView) row(screen, 0).findViewById(R.id.countTV)).getText().toString());
        // The old file is deleted once imported, so a later start cannot import it a second time.
        assertTrue(!old.exists());
    }

    @Test
    public void oldCounterFileWithoutTitleStillOpensTheCounter() throws Exception {
        // An OBJETOS line with nothing after the space must leave the subject empty, and the
        // counter must still open.
        java.nio.file.Files.write(app.getExternalFilesRepo().getDataFile("CASA_NUEVA").toPath(),
                "INIT_CONTADOR\nOBJETOS \ncubetas 2\nEND_CONTADOR\n".getBytes("UTF-8"));
        ContadorActivity screen = startCounter();
        assertEquals("", ((EditText) screen.findViewById(R.id.aContarET)).getText().toString());
    }

    @Test
    public void emptyAndRepeatedCounterNamesAreRefused() throws Exception {
        ContadorActivity screen = startCounter();
        RecyclerView list = screen.findViewById(R.id.contadorRV);
        // An empty name is refused with its own toast before any counter exists.
        addCounter(screen, "");
        assertEquals(app.getString(R.string.no_empty_name_allowed), ShadowToast.getTextOfLatestToast());
        addCounter(screen, "varillas");
        // Names are compared without case, so "Varillas" repeats "varillas" and is refused,
        // leaving one counter.
        addCounter(screen, "Varillas");
        assertEquals(app.getString(R.string.most_be_unique), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        // "roma" and "amor" share the same letters, so accepting both shows that whole names are
        // compared; the count reaches 3.
        addCounter(screen, "roma");
        addCounter(screen, "amor");
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void backKeepsTheCountProvisionallyAndANewStartRestoresIt() throws Exception {
        ContadorActivity screen = startCounter();
        addCounter(screen, "varillas");
        tapPlus(screen, 0, 4);
        ((EditText) screen.findViewById(R.id.aContarET)).setText("acero");
        // Backing out cancels with COUNTER-NEED-TO-SAVE set, and the count is written to the
        // obra's description lines in the background. The poll waits for more than one line before
        // the screen is started again.
        screen.onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("COUNTER-NEED-TO-SAVE", false));
        RoomLogbookStore store = new RoomLogbookStore(app.getDatabase());
        waitUntil(() -> {
            try {
                return inBackground(() -> store.getDescriptionLines("CASA_NUEVA")).length > 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        ContadorActivity again = startCounter();
        // The new screen can set its adapter before the restored counters arrive, so the test
        // waits for one row before reading it.
        waitUntil(() -> ((RecyclerView) again.findViewById(R.id.contadorRV)).getAdapter().getItemCount() == 1);
        assertEquals("ACERO", ((EditText) again.findViewById(R.id.aContarET)).getText().toString());
        assertEquals("VARILLAS", ((TextView) row(again, 0).findViewById(R.id.counterNameTV)).getText().toString());
        assertEquals("4", ((TextView) row(again, 0).findViewById(R.id.countTV)).getText().toString());
    }
}
