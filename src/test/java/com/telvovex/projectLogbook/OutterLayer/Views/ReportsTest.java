/*
 * Drives the report and general-information screens under Robolectric against one seeded obra,
 * CASA_NUEVA, which has partida MUROS and two notes, three days and one hour old. Setup stores
 * them through the Room-backed store off the main thread. Each report test then builds a screen,
 * waits with notesList until its list has loaded, clicks through createReport and reads back the
 * single HTML file it leaves. The app field, set in setup, supplies strings and folders to every
 * helper, so setup must run first.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import static com.telvovex.projectLogbook.OutterLayer.AppTasks.inBackground;
import static com.telvovex.projectLogbook.OutterLayer.AppTasks.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Milliseconds in an hour; 72 * HOUR = 259,200,000 ms back-dates the first note by three days.
     */
    private static final long HOUR = 3600_000L;
    private YoSupervisoAPP app;

    @Before
    public void storeNotes() throws Exception {
        app = (YoSupervisoAPP) RuntimeEnvironment.getApplication();
        // Set before any screen is built; every assertion then looks under CASA_NUEVA's folders.
        app.setCurrentObra("CASA_NUEVA");
        RoomLogbookStore store = new RoomLogbookStore(app.getDatabase());
        // Read once so both notes are aged from the same instant: CIMBRA at now minus 259,200,000
        // ms, COLADO at now minus 3,600,000 ms.
        long now = System.currentTimeMillis();
        // Store writes run off the main thread, where Room by default refuses queries;
        // inBackground hands back the lambda's result (null here), so the notes exist before any
        // test body runs.
        inBackground(() -> {
            store.addObra("CASA_NUEVA");
            store.addPartida("CASA_NUEVA", "MUROS", 1);
            store.addNota("CASA_NUEVA", "MUROS", "CIMBRA", "SE CIMBRA EL MURO", "", now - 72 * HOUR, "");
            // The fifth argument names the note's picture; the first test writes that file and
            // expects its _RES copy in the report.
            store.addNota("CASA_NUEVA", "MUROS", "COLADO", "SE CUELA EL MURO", "COLADO 1.2.jpg", now - HOUR, "");
            return null;
        });
    }

    private RecyclerView notesList(Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.notasRecyclerView);
        // The adapter is attached and filled asynchronously, so both a null adapter and an empty
        // one mean the list has not loaded yet.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private String createReport(Activity screen) throws Exception {
        // Cleared first because the wait compares the latest toast, and a report_created toast
        // left from earlier would end it at once.
        ShadowToast.reset();
        screen.findViewById(R.id.createReportButton).performClick();
        waitUntil(() -> app.getString(R.string.report_created).equals(ShadowToast.getTextOfLatestToast()));
        File[] reports = app.getExternalFilesRepo().getReportsDir("CASA_NUEVA").listFiles();
        // Exactly one file is expected, so a test may make only one report.
        assertEquals(1, reports.length);
        // The name must be REPORTE-, then digits, then .html, e.g. REPORTE-42.html.
        assertTrue(reports[0].getName().matches("REPORTE-\\d+\\.html"));
        return new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
    }

    /** Unticks a note and ticks it again, which moves it to the end of the report. */
    private void retick(RecyclerView list, int position) {
        // Measured and laid out at 1000 by 2000 so rows get view holders; without layout
        // findViewHolderForAdapterPosition gives null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        CheckBox box = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.toReportCheckBox);
        // Marked pressed before each click, as a touch leaves it; performClick alone does not
        // press the view.
        box.setPressed(true);
        box.performClick();
        box.setPressed(true);
        box.performClick();
    }

    @Test
    public void reportHoldsTheObraAndTheChosenNotesInOrderWithResizedPictures() throws Exception {
        // A 400 by 300 JPEG is written under the newer note's picture name so the report has a
        // picture to resize.
        File picture = new File(app.getExternalFilesRepo().getNotesPicturesDir("CASA_NUEVA"), "COLADO 1.2.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        NewReportGeneratorActivity screen = Robolectric.buildActivity(NewReportGeneratorActivity.class,
                new Intent(app, NewReportGeneratorActivity.class)).setup().get();
        RecyclerView list = notesList(screen);
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows come newest first, so position 0 is COLADO; reticking it puts it after CIMBRA,
        // which the order check below relies on.
        retick(list, 0);

        String html = createReport(screen);
        // The underscore of CASA_NUEVA is shown as a space.
        assertTrue(html.contains("CASA NUEVA"));
        assertTrue(html.indexOf("SE CIMBRA EL MURO") < html.indexOf("SE CUELA EL MURO"));
        // The link points to a resized copy in the sibling NotasPictures folder; _RES goes before
        // the last extension even when the name has another dot, so COLADO 1.2.jpg becomes COLADO
        // 1.2_RES.jpg.
        assertTrue(html.contains("../NotasPictures/COLADO 1.2_RES.jpg"));
        // The resized file is written after the report, so it is polled until it has content; by
        // then the original is gone.
        waitUntil(() -> new File(picture.getParentFile(), "COLADO 1.2_RES.jpg").length() > 0);
        assertFalse(picture.exists());
    }

    @Test
    public void oneDayPeriodLeavesOutTheOlderNote() throws Exception {
        // A third note, half an hour old, whose picture name PLANO has no extension.
        inBackground(() -> {
            new RoomLogbookStore(app.getDatabase()).addNota("CASA_NUEVA", "MUROS", "PLANO", "SE RECIBE EL PLANO",
                    "PLANO", System.currentTimeMillis() - HOUR / 2, "");
            return null;
        });
        NewReportGeneratorActivity screen = Robolectric.buildActivity(NewReportGeneratorActivity.class,
                new Intent(app, NewReportGeneratorActivity.class)).setup().get();
        RecyclerView list = notesList(screen);
        ((Spinner) screen.findViewById(R.id.daysSpinner)).setSelection(4);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        String html = createReport(screen);
        assertTrue(html.contains("SE CUELA EL MURO"));
        // With no extension, _RES is appended at the end: PLANO gives PLANO_RES, and the closing
        // quote shows nothing follows it.
        assertTrue(html.contains("../NotasPictures/PLANO_RES\""));
        assertFalse(html.contains("SE CIMBRA EL MURO"));
    }

    @Test
    public void olderReportScreenMakesTheReportFromTheGivenPartidas() throws Exception {
        Intent intent = new Intent(app, ReportGeneratorActivity.class);
        // The older screen is given the partidas to report through this extra.
        intent.putStringArrayListExtra("com.example.projectlogbook.categorias-reporte",
                new ArrayList<>(Arrays.asList("MUROS")));
        ReportGeneratorActivity screen = Robolectric.buildActivity(ReportGeneratorActivity.class, intent).setup().get();
        // Called only to wait for the notes to load; the list itself is not needed.
        notesList(screen);

        String html = createReport(screen);
        assertTrue(html.contains("CASA NUEVA"));
        // With no retick the notes stay newest first, the reverse of the first test, so the
        // one-hour note comes before the three-day one.
        assertTrue(html.indexOf("SE CUELA EL MURO") < html.indexOf("SE CIMBRA EL MURO"));
    }

    @Test
    public void generalInformationSavedIsReadBackOnTheNextStart() {
        GeneralInfoActivity screen = Robolectric.buildActivity(GeneralInfoActivity.class).setup().get();
        EditText info = screen.findViewById(R.id.general_infoET);
        // With nothing saved, the field is empty and shows the no_info_data hint.
        assertEquals(app.getString(R.string.no_info_data), info.getHint().toString());
        assertEquals("", info.getText().toString());

        screen.findViewById(R.id.edit_button).performClick();
        info.setText("Residente: Ing. Pérez");
        screen.findViewById(R.id.save_info_button).performClick();
        assertEquals(app.getString(R.string.info_file_saved), ShadowToast.getTextOfLatestToast());

        GeneralInfoActivity again = Robolectric.buildActivity(GeneralInfoActivity.class).setup().get();
        // Reading back adds a trailing newline to the saved text.
        assertEquals("Residente: Ing. Pérez\n",
                ((EditText) again.findViewById(R.id.general_infoET)).getText().toString());

        File file = app.getExternalFilesRepo().getGeneralInfoFile("CASA_NUEVA");
        // Swapping the info file for a folder of the same name makes the next save fail; both
        // steps must succeed or the test stops here.
        assertTrue(file.delete() && file.mkdir());
        again.findViewById(R.id.edit_button).performClick();
        again.findViewById(R.id.save_info_button).performClick();
        assertEquals(app.getString(R.string.info_file_not_saved), ShadowToast.getTextOfLatestToast());
        // After a failed save, the save button stays visible.
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.save_info_button).getVisibility());
    }
}
