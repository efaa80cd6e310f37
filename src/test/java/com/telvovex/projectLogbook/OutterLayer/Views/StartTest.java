/*
 * Launches the app as the home screen would and checks where each start leads: the permission
 * explanation, onboarding on a first start, or, after earlier use, the main screen with the obra's
 * notes and catalogue. laterStart seeds what an earlier use leaves, namely the current obra, its
 * general and MUROS partidas, one note and a catalogue file. Only then does it launch, waiting for
 * the notes list. Most tests begin from it and then drive menu items, dialogs and activity
 * results. The app and store fields are set in setup, before any helper runs.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import static com.telvovex.projectLogbook.OutterLayer.AppTasks.canHandle;
import static com.telvovex.projectLogbook.OutterLayer.AppTasks.inBackground;
import static com.telvovex.projectLogbook.OutterLayer.AppTasks.waitAndSettle;
import static com.telvovex.projectLogbook.OutterLayer.AppTasks.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvovex.projectLogbook.OutterLayer.AppTasks;
import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.adapters.TabsAdapter;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private YoSupervisoAPP app;
    /**
     * Built over the app's own database, so notes the screens write can be read back here.
     */
    private RoomLogbookStore store;

    @Before
    public void installTheApp() throws Exception {
        AppTasks.forgetFileProviderRoots();
        app = (YoSupervisoAPP) RuntimeEnvironment.getApplication();
        store = new RoomLogbookStore(app.getDatabase());
    }

    /** Starts the manifest's launcher activity, as the phone's home screen does. */
    private ActivityController<MainActivity> launch() throws Exception {
        // Taken from the manifest and checked to name MainActivity, so a changed launcher fails
        // here rather than later; setup() then runs the activity up to resumed.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    private MainActivity laterStart() throws Exception {
        // One catalogue row; its last two fields, 10 and 100, give the 1,000 total the catalogue
        // test expects.
        return laterStart("MUROS,A1,MURO DE BLOCK,m2,10,100\n");
    }

    /** An obra with a note and the given catalogue, as an earlier use of the app leaves it. */
    private MainActivity laterStart(String catalogue) throws Exception {
        // Granted so the start does not stop at the permission screen seen in the
        // denied-permission test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Marks onboarding as seen; without it the start goes to NewOnBoardingActivity, as
        // firstStartGoesToOnboarding shows.
        app.setNewAppSeen(true);
        app.setCurrentObra("CASA_NUEVA");
        inBackground(() -> {
            store.addObra("CASA_NUEVA");
            store.addPartida("CASA_NUEVA", app.getString(R.string.partida_general), 1);
            store.addPartida("CASA_NUEVA", "MUROS", 1);
            // The one note goes in the general partida, with a fixed time of 1000 ms and no
            // picture; MUROS stays empty.
            store.addNota("CASA_NUEVA", app.getString(R.string.partida_general), "AVANCE", "SE TERMINA EL MURO", "", 1000L, "");
            return null;
        });
        // Written before launch so the main screen starts with this catalogue.
        Files.write(app.getExternalFilesRepo().getCatalogFile("CASA_NUEVA").toPath(),
                catalogue.getBytes(StandardCharsets.UTF_8));
        MainActivity main = launch().get();
        RecyclerView notes = main.findViewById(R.id.notasRecyclerView);
        // The notes list loads asynchronously; returning before it has a row would leave tests
        // with no view holders to find.
        waitAndSettle(() -> notes.getAdapter() != null && notes.getAdapter().getItemCount() > 0);
        return main;
    }

    private RecyclerView notesOf(MainActivity main) {
        return main.findViewById(R.id.notasRecyclerView);
    }

    @Test
    public void deniedPermissionShowsTheExplanationAndAsksAgain() throws Exception {
        // Denied with a rationale requested, which is the case that shows the explanation button.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        MainActivity main = launch().get();
        assertNotNull(main.findViewById(R.id.buttonAskPermission));

        main.findViewById(R.id.buttonAskPermission).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Clicking the button must ask again for write access with request code 1033.
        assertEquals(1033, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    @Test
    public void firstStartGoesToOnboarding() throws Exception {
        // Permission is granted but the onboarding flag is never set, so the start must hand over
        // to onboarding.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch().get();
        assertEquals(NewOnBoardingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartShowsTheObraTheNotesAndTheCatalogue() throws Exception {
        MainActivity main = laterStart();
        // The obra name is shown with its underscore as a space.
        assertEquals("CASA NUEVA", ((TextView) main.findViewById(R.id.obraTV)).getText().toString());
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(app.getString(R.string.notas_tab_title), tabs.getTabAt(0).getText().toString());
        // Only the general partida's note appears; MUROS has none.
        assertEquals(1, notesOf(main).getAdapter().getItemCount());

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Idled so the ViewPager creates the catalogue page before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        TabsAdapter pages = (TabsAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        // The catalogue page reuses the notasRecyclerView id for its concepts list; one CSV row
        // gives one concept.
        RecyclerView concepts = pages.catalogoFragment.requireView().findViewById(R.id.notasRecyclerView);
        assertEquals(1, concepts.getAdapter().getItemCount());
        // The amount is 10 × 100 = 1,000, shown with a thousands comma and a trailing dollar sign.
        assertTrue(((TextView) pages.catalogoFragment.requireView().findViewById(R.id.montoPartidaTV))
                .getText().toString().startsWith("1,000 $"));
        // Checked while the catalogue page is current: the counter menu item must be hidden.
        assertFalse(((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.tool_bar)).getMenu()
                .findItem(R.id.go_contador).isVisible());
    }

    @Test
    public void emptyCatalogueStartsWithTheNoCatalogueTab() throws Exception {
        // An empty catalogue file gives a page whose root view is itself a TextView holding the
        // no_catalogo_found text.
        MainActivity main = laterStart("");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        TabsAdapter pages = (TabsAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        assertEquals(app.getString(R.string.no_catalogo_found),
                ((TextView) pages.catalogoFragment.requireView()).getText().toString());
    }

    @Test
    public void counterAndRainNotesReachTheNotesTab() throws Exception {
        MainActivity main = laterStart();
        // Selecting the menu item starts the counter for a result, with request code 222.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.go_contador));
        ShadowActivity.IntentForResult counter = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(222, counter.requestCode);
        // The result names the partida the note goes to, NOTAS DE CONTEO, along with the note's
        // title and body.
        shadowOf(main).receiveResult(counter.intent, Activity.RESULT_OK, new Intent()
                .putExtra("COUNTER-TITLE", "CONTEO: VARILLAS")
                .putExtra("COUNTER-DEFAULT-TO-SAVE", "NOTAS DE CONTEO")
                .putExtra("COUNTER-BODY", "VARILLAS = 4"));
        // The condition is already true; the call only lets the work queued by the result run.
        waitAndSettle(() -> true);

        main.onOptionsItemSelected(new RoboMenuItem(R.id.go_lluvias));
        shadowOf(Looper.getMainLooper()).idle();
        // Found by its tag once the looper has shown the dialog.
        DialogFragment rain = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("LLUVIA-DIALOG");
        ((EditText) rain.requireView().findViewById(R.id.rainDetailsET)).setText("sin danos");
        rain.requireView().findViewById(R.id.addRainNoteButton).performClick();
        waitAndSettle(() -> true);

        // Both notes are written asynchronously, so the store is polled until each partida holds
        // one; every query goes through inBackground.
        waitUntil(() -> {
            try {
                return inBackground(() -> store.getNotas("CASA_NUEVA", "NOTAS DE CONTEO")).size() == 1
                        && inBackground(() -> store.getNotas("CASA_NUEVA", "LLUVIAS Y EFECTOS")).size() == 1;
            } catch (Exception e) {
                // The condition may not throw checked exceptions, so a failed query is rethrown as
                // an AssertionError that fails the test.
                throw new AssertionError(e);
            }
        });
        // The rain note is titled LLUVIAS whatever details were typed.
        assertEquals("LLUVIAS", inBackground(() -> store.getNotas("CASA_NUEVA", "LLUVIAS Y EFECTOS")).get(0).notaTitle);
        RecyclerView notes = notesOf(main);
        // The list must end with a single row, and that row must be the rain note.
        waitUntil(() -> notes.getAdapter().getItemCount() == 1);
        notes.measure(0, 0);
        // Laid out at 1000 by 4000 so row 0 has a view holder.
        notes.layout(0, 0, 1000, 4000);
        assertEquals("LLUVIAS", ((TextView) notes.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.noteTitleTV)).getText().toString());
    }

    @Test
    public void cancelledMenuShotLeavesNoFileOrFolder() throws Exception {
        // Registers a handler for the capture intent so the menu has a camera to start.
        canHandle(MediaStore.ACTION_IMAGE_CAPTURE);
        MainActivity main = laterStart();
        File pictures = app.getExternalFilesRepo().getPicturesDir("CASA_NUEVA");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.take_a_picture));
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // One file is made for the shot before the camera returns.
        assertEquals(1, pictures.list().length);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // A cancelled shot removes that file, leaving the folder empty.
        assertEquals(0, pictures.list().length);
    }

    @Test
    public void noteWithoutPictureIsSharedAsText() throws Exception {
        // A handler for ACTION_SEND is registered so sharing has somewhere to go.
        canHandle(Intent.ACTION_SEND);
        RecyclerView notes = notesOf(laterStart());
        notes.measure(0, 0);
        notes.layout(0, 0, 1000, 4000);
        notes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shareImageButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list's context is the MainActivity that hosts it.
        MainActivity main = (MainActivity) notes.getContext();
        DialogFragment share = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SHARE-NOTE-DIALOG");
        ((CheckBox) share.requireView().findViewById(R.id.includeBodyCheckBox)).setChecked(true);
        share.requireView().findViewById(R.id.shareMainPictureButton).performClick();

        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The sent text must equal the note's body exactly.
        assertEquals("SE TERMINA EL MURO", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reportMenuOpensTheReportWithThePartidas() throws Exception {
        MainActivity main = laterStart();
        // The report menu item opens the older report screen.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.go_reporte));
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportGeneratorActivity.class.getName(), report.getComponent().getClassName());
        // The partidas travel in the same extra the older screen reads in ReportsTest; MUROS must
        // be among them.
        assertTrue(report.getStringArrayListExtra("com.example.projectlogbook.categorias-reporte").contains("MUROS"));
    }
}
