/*
 * Drives the main screens with the real store. It covers the home screen adding obras, the review
 * prompt, importing and browsing a CSV catalogue, and taking a picture into a partida folder. It
 * also covers the obras admin importing, exporting, deleting and resizing, the obras dialog's
 * ticks when scrolled, onboarding, and the about list. A dialog is opened by clicking its button,
 * then the main looper is idled so the fragment is committed and can be found by tag. Background
 * work is awaited with waitUntil on a store read or a toast.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import static com.telvovex.projectLogbook.OutterLayer.AppTasks.inBackground;
import static com.telvovex.projectLogbook.OutterLayer.AppTasks.waitAndSettle;
import static com.telvovex.projectLogbook.OutterLayer.AppTasks.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.room.Room;
import androidx.recyclerview.widget.RecyclerView;

import com.brinolio.trazamicurva.outter.views.AboutAdelerActivity;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LegacyDataBase.LegacyAppDataBase;
import com.telvovex.projectLogbook.OutterLayer.AppTasks;
import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /** A document provider with one file, as a file manager hands the picked catalogue on. */
    public static class DocumentsProvider extends ContentProvider {
        /**
         * The test sets this file before registering the provider. openFile serves it read-only
         * whatever uri is asked, getType reports text/csv, and the other operations do nothing.
         */
        static File document;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(document, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "text/csv"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private YoSupervisoAPP app;
    private RoomLogbookStore store;

    @Before
    public void openTheApp() throws Exception {
        // Emptied before each test so picture paths resolve in this test's own folders.
        AppTasks.forgetFileProviderRoots();
        app = (YoSupervisoAPP) RuntimeEnvironment.getApplication();
        store = new RoomLogbookStore(app.getDatabase());
    }

    private DialogFragment dialog(AppCompatActivity screen, String tag) {
        // Idles first so a dialog shown by the preceding click is committed; returns null if no
        // fragment carries the tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private NewMainActivity startHome() throws Exception {
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Spinner obras = home.findViewById(R.id.obrasSpinner);
        // Settles rather than only waiting, because filling the obras spinner can start further
        // reloads that must finish before the test clicks.
        waitAndSettle(() -> obras.getAdapter() != null);
        return home;
    }

    private void addObra(NewMainActivity home, String name) {
        home.findViewById(R.id.newObraButton).performClick();
        DialogFragment dialog = dialog(home, "NEW-OBRA-DIALOG");
        ((EditText) dialog.requireView().findViewById(R.id.obraNameET)).setText(name);
        dialog.requireView().findViewById(R.id.addObraButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wraps the checked exception so storedObras can be called inside a BooleanSupplier.
     */
    private java.util.List<String> storedObras() {
        try {
            return inBackground(store::getObraNames);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeCreatesObrasAndRefusesADuplicate() throws Exception {
        NewMainActivity home = startHome();
        // Names are stored upper-cased with spaces turned into underscores, so "casa nueva"
        // becomes CASA_NUEVA, the name the toast reports.
        addObra(home, "casa nueva");
        waitUntil(() -> storedObras().size() == 1);
        assertEquals(String.format(app.getString(R.string.new_obra_added), "CASA_NUEVA"),
                ShadowToast.getTextOfLatestToast());
        addObra(home, "puente norte");
        waitUntil(() -> storedObras().size() == 2);

        // "Casa Nueva" maps to the existing CASA_NUEVA and is refused. The settle gives any insert
        // that did start time to land before the stored list is compared.
        addObra(home, "Casa Nueva");
        assertEquals(app.getString(R.string.no_duplicate_obra), ShadowToast.getTextOfLatestToast());
        waitAndSettle(() -> true);
        assertEquals(Arrays.asList("CASA_NUEVA", "PUENTE_NORTE"), storedObras());
        // Adding an obra also makes its NotasPictures folder under the external root.
        assertTrue(app.getExternalFilesRepo().getRootDir().toPath().resolve("CASA_NUEVA/NotasPictures").toFile().isDirectory());
    }

    @Test
    public void reviewPromptCountsDownAndRatingOpensTheStorePage() throws Exception {
        // A countdown of 1 in the preferences makes this start show the review dialog. Rating
        // opens the app's market page and sets the countdown back to at least 10.
        app.getPreferences().edit().putInt(app.getString(R.string.to_show_review_app), 1).apply();
        NewMainActivity home = startHome();
        dialog(home, "review_app").requireView().findViewById(R.id.rateAppButton).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(app.getPreferences().getInt(app.getString(R.string.to_show_review_app), 0) >= 10);
    }

    @Test
    public void importedCatalogueIsListedFilteredAndSearched() throws Exception {
        inBackground(() -> {
            store.addObra("CASA_NUEVA");
            return null;
        });
        app.setCurrentObra("CASA_NUEVA");
        File csv = File.createTempFile("catalogo", ".csv");
        csv.deleteOnExit();
        // Columns run partida, code, description, unit, quantity, price, and each amount is
        // quantity times price. So 10 by 100 is 1,000, 10 by 50 is 500 and 5 by 500 is 2,500,
        // which makes 4,000 in all.
        Files.write(csv.toPath(), ("\uFEFFMUROS,A1,MURO DE BLOCK,m2,10,100\n"
                + "MUROS,A2,APLANADO DE YESO,m2,10,50\n"
                + "LOSAS,B1,LOSA DE CONCRETO,m3,5,500\n").getBytes(StandardCharsets.UTF_8));
        DocumentsProvider.document = csv;
        Robolectric.setupContentProvider(DocumentsProvider.class, "com.example.documents");

        NewMainActivity home = startHome();
        home.findViewById(R.id.newCatalogoButton).performClick();
        // The picker is answered with a content uri of the provider above, so the home screen
        // reads the catalogue through the content resolver and stores it for the current obra.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.documents/catalogo.csv")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.catalogo_updated), ShadowToast.getTextOfLatestToast());
        assertTrue(app.getExternalFilesRepo().hasCatalog("CASA_NUEVA"));

        NewCatalogoActivity catalogue = Robolectric.buildActivity(NewCatalogoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView concepts = catalogue.findViewById(R.id.notasRecyclerView);
        TextView amount = catalogue.findViewById(R.id.montoPartidaTV);
        Spinner partidas = catalogue.findViewById(R.id.partidaSpinner);
        // The spinner holds the two partidas plus TODAS, with TODAS at index 2 and MUROS at index
        // 0.
        assertEquals(3, partidas.getCount());
        partidas.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TODAS", partidas.getSelectedItem());
        assertEquals(3, concepts.getAdapter().getItemCount());
        // With every concept shown the amount is the whole 4,000 at 100%. MUROS alone is 1,000 +
        // 500 = 1,500 of 4,000, printed as 37.5%.
        assertEquals("4,000 $ (100%)", amount.getText().toString());

        partidas.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, concepts.getAdapter().getItemCount());
        assertEquals("1,500 $ (37.5%)", amount.getText().toString());

        catalogue.findViewById(R.id.searchButton).performClick();
        DialogFragment search = dialog(catalogue, "SEARCH-DIALOG");
        ((EditText) search.requireView().findViewById(R.id.searchET)).setText("LOSA");
        // Searching LOSA leaves one concept although MUROS was selected, LOSA DE CONCRETO at 2,500
        // of 4,000, which is 62.5%.
        search.requireView().findViewById(R.id.searchConceptButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, concepts.getAdapter().getItemCount());
        assertEquals("2,500 $ (62.5%)", amount.getText().toString());
    }

    private File takePictureInto(NewMainActivity home, boolean taken) {
        // The save dialog starts the camera with an EXTRA_OUTPUT uri whose file must already exist
        // in the MUROS folder before any result arrives. The result code then decides whether the
        // file stays.
        home.findViewById(R.id.takePictureButton).performClick();
        dialog(home, "SAVE-PICTURE-DIALOG").requireView().findViewById(R.id.savePictureButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        File picture = new File(app.getExternalFilesRepo().getPicturesDir("CASA_NUEVA"),
                "MUROS/" + ((Uri) camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        assertTrue(picture.exists());
        shadowOf(home).receiveResult(camera.intent, taken ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        return picture;
    }

    @Test
    public void pictureIsSavedInTheChosenFolderAndACancelledShotLeavesNothing() throws Exception {
        inBackground(() -> {
            store.addObra("CASA_NUEVA");
            return null;
        });
        app.setCurrentObra("CASA_NUEVA");
        // This catalogue gives the picture dialog a MUROS partida to save into.
        Files.write(app.getExternalFilesRepo().getCatalogFile("CASA_NUEVA").toPath(),
                "MUROS,A1,MURO DE BLOCK,m2,10,100\n".getBytes(StandardCharsets.UTF_8));
        NewMainActivity home = startHome();

        File kept = takePictureInto(home, true);
        assertTrue(kept.exists());
        assertEquals(String.format(app.getString(R.string.picture_save_in_template), "MUROS"),
                ShadowToast.getTextOfLatestToast());
        // The kept picture is removed so that after the cancelled shot the MUROS folder holds
        // nothing else, and its removal can be checked along with the empty file's.
        kept.delete();

        File dropped = takePictureInto(home, false);
        assertFalse(dropped.exists());
        assertFalse(dropped.getParentFile().exists());
    }

    private NewAdminObrasActivity startObrasAdmin() throws Exception {
        // The admin screen receives the stored obra names and their modified times as extras; here
        // the times array is empty.
        Intent intent = new Intent(app, NewAdminObrasActivity.class)
                .putExtra("com.example.projectlogbook.obrasinrepo", storedObras().toArray(new String[0]))
                .putExtra("com.example.projectlogbook.modifiedtimesinrepo", new long[0]);
        return Robolectric.buildActivity(NewAdminObrasActivity.class, intent).setup().get();
    }

    private void runOnAllObras(NewAdminObrasActivity admin, int button, String tag) {
        admin.findViewById(button).performClick();
        // Accepts the dialog as it opens. Its rows start ticked, as the scroll test below relies
        // on, so every listed obra is acted on.
        dialog(admin, tag).requireView().findViewById(R.id.acceptObrasButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void obrasAdminImportsExportsAndDeletesObras() throws Exception {
        // A version-2 legacy database is placed in OBRA_VIEJA's external folder while the store
        // holds no obra, so the import has to find it from the folders.
        File legacy = app.getExternalFilesRepo().getDatabaseFile("OBRA_VIEJA");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(legacy, null);
        old.execSQL("CREATE TABLE notas (partida TEXT, titulo TEXT, cuerpo TEXT, foto TEXT, fecha TEXT, id TEXT NOT NULL, PRIMARY KEY(id))");
        old.execSQL("INSERT INTO notas VALUES ('MUROS', 'INICIO', 'ARRANQUE DE OBRA', '', '1/ene/2020', '1577880000000')");
        old.setVersion(2);
        old.close();

        NewAdminObrasActivity admin = startObrasAdmin();
        runOnAllObras(admin, R.id.importObrasButton, "IMPORT-OBRAS-DIALOG");
        // The import runs in the background and reports by toast. It must store the obra and its
        // note and make OBRA_VIEJA the current obra.
        waitUntil(() -> app.getString(R.string.obras_imported).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("OBRA_VIEJA"), storedObras());
        assertEquals("ARRANQUE DE OBRA", inBackground(() -> store.getNotas("OBRA_VIEJA", "MUROS")).get(0).body);
        assertEquals("OBRA_VIEJA", app.getCurrentObra());
        // Toasts are reset so the second import can only pass by showing its own toast, proving a
        // repeated import still completes.
        ShadowToast.reset();
        runOnAllObras(admin, R.id.importObrasButton, "IMPORT-OBRAS-DIALOG");
        waitUntil(() -> ShadowToast.showedToast(app.getString(R.string.obras_imported)));

        inBackground(() -> {
            // A second note is added in the store so the export has a new row to write back.
            store.addNota("OBRA_VIEJA", "MUROS", "AVANCE", "MURO TERMINADO", "", 1600000000000L, "");
            return null;
        });
        runOnAllObras(admin, R.id.exportarObrasButton, "EXPORT-OBRAS-DIALOG");
        waitUntil(() -> app.getString(R.string.obras_exported).equals(ShadowToast.getTextOfLatestToast()));
        // Reopening the legacy file with both migrations must show the original note plus the
        // exported one, two rows.
        LegacyAppDataBase exported = Room.databaseBuilder(app, LegacyAppDataBase.class, legacy.getAbsolutePath())
                .addMigrations(LegacyAppDataBase.MIGRATION_1_2, LegacyAppDataBase.MIGRATION_2_3).build();
        assertEquals(2, inBackground(() -> exported.notaDao().getAllNotas()).size());
        exported.close();

        runOnAllObras(admin, R.id.deleteObrasButton, "DELETE-OBRAS-DIALOG");
        // Deleting every obra empties the store, and the last toast warns that no obra is left.
        waitUntil(() -> ShadowToast.showedToast(app.getString(R.string.obras_delete)));
        assertTrue(storedObras().isEmpty());
        assertEquals(app.getString(R.string.cant_have_no_obras), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFirstVersionObraWithANullPictureIsImported() throws Exception {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getExternalFilesRepo().getDatabaseFile("OBRA_VIEJA"), null);
        old.execSQL("CREATE TABLE notas (partida TEXT, titulo TEXT, cuerpo TEXT, foto TEXT, fecha TEXT, id TEXT)");
        // Here foto is a real SQL NULL, and the imported note's picture name must still come back
        // as "".
        old.execSQL("INSERT INTO notas VALUES ('MUROS', 'INICIO', 'ARRANQUE DE OBRA', NULL, '1/ene/2020', '1577880000000')");
        old.setVersion(1);
        old.close();

        runOnAllObras(startObrasAdmin(), R.id.importObrasButton, "IMPORT-OBRAS-DIALOG");
        waitUntil(() -> app.getString(R.string.obras_imported).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", inBackground(() -> store.getNotas("OBRA_VIEJA", "MUROS")).get(0).pictureName);
    }

    @Test
    public void resizingTwiceOnOneScreenReportsBothRuns() throws Exception {
        inBackground(() -> {
            store.addObra("CASA_NUEVA");
            return null;
        });
        app.setCurrentObra("CASA_NUEVA");
        File muros = new File(app.getExternalFilesRepo().getPicturesDir("CASA_NUEVA"), "MUROS");
        muros.mkdirs();
        // A 400 by 300 JPEG in MUROS and a PDF in a PLANOS folder give the resize a picture and a
        // non-picture file.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(muros, "MURO.jpg"));
        File planos = new File(muros.getParentFile(), "PLANOS");
        assertTrue(planos.mkdirs() && new File(planos, "PLANO.pdf").createNewFile());
        NewAdminObrasActivity admin = startObrasAdmin();
        for (int run = 0; run < 2; run++) {
            // Toasts are reset on each pass so the second run on the same screen must show its own
            // pictures_resized toast.
            ShadowToast.reset();
            admin.findViewById(R.id.resizeSelectedObraButton).performClick();
            waitUntil(() -> ShadowToast.showedToast(app.getString(R.string.pictures_resized)));
        }
    }

    @Test
    public void obrasDialogRowsShowTheirOwnTickAfterScrolling() throws Exception {
        inBackground(() -> {
            // Thirty obras, OBRA_10 to OBRA_39, make the list longer than the 300-pixel layout
            // below, so scrolling reuses row views.
            for (int obra = 10; obra < 40; obra++) store.addObra("OBRA_" + obra);
            return null;
        });
        NewAdminObrasActivity admin = startObrasAdmin();
        admin.findViewById(R.id.deleteObrasButton).performClick();
        RecyclerView rows = dialog(admin, "DELETE-OBRAS-DIALOG").requireView().findViewById(R.id.obrasRV);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 300);
        // Only the rows on screen are unticked. After a 600-pixel scroll the first visible row
        // sorts after OBRA_15, so every visible row must show its own ticked state and not one
        // left on a reused view.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((CheckBox) rows.getChildAt(i).findViewById(R.id.obraCheckBox)).setChecked(false);
        }
        rows.scrollBy(0, 600);
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.obraCheckBox)).getText().toString().compareTo("OBRA_15") > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue(((CheckBox) rows.getChildAt(i).findViewById(R.id.obraCheckBox)).isChecked());
        }
    }

    @Test
    public void importWithoutStoredObrasSaysThereIsNothingToImport() throws Exception {
        // With nothing stored and no legacy file in the folders, the import refuses at once with a
        // toast.
        NewAdminObrasActivity admin = startObrasAdmin();
        admin.findViewById(R.id.importObrasButton).performClick();
        assertEquals(app.getString(R.string.not_obras_to_import), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onboardingOfANewUserEndsAddingTheFirstObra() throws Exception {
        NewOnBoardingActivity onboarding = Robolectric.buildActivity(NewOnBoardingActivity.class).setup().get();
        // Five next taps reach the last page. Finish then opens the obras admin with the flag that
        // asks for a first obra, and marks the user as no longer new.
        for (int page = 0; page < 5; page++) {
            onboarding.findViewById(R.id.intro_btn_next).performClick();
        }
        onboarding.findViewById(R.id.intro_btn_finish).performClick();
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(NewAdminObrasActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("com.example.projectlogbook.asktoaddnewobra", false));
        assertFalse(app.isNewUser());

        NewAdminObrasActivity admin = Robolectric.buildActivity(NewAdminObrasActivity.class, next).setup().get();
        // That flag makes the admin show its new-obra dialog at start. Adding "casa nueva" stores
        // CASA_NUEVA, finishes the admin and starts the home screen.
        DialogFragment dialog = dialog(admin, "NEW-OBRA-DIALOG");
        ((EditText) dialog.requireView().findViewById(R.id.obraNameET)).setText("casa nueva");
        dialog.requireView().findViewById(R.id.addObraButton).performClick();
        waitUntil(admin::isFinishing);
        assertEquals(Collections.singletonList("CASA_NUEVA"), storedObras());
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutListsFourAppsAndOpensTheirStorePage() {
        AboutAdelerActivity about = Robolectric.buildActivity(AboutAdelerActivity.class).setup().get();
        RecyclerView apps = about.findViewById(R.id.appsRV);
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 2000);
        // The about screen lists four apps, and tapping the second opens an ACTION_VIEW market uri
        // for its package.
        assertEquals(4, apps.getAdapter().getItemCount());
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.nivelesandroid", store.getDataString());
    }
}
