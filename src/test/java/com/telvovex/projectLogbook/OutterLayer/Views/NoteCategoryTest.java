/*
 * Robolectric tests for two screens that share one template file for the obra: the builder screen
 * adds and deletes templates through its dialog and writes them when Back is pressed, and the note
 * screen offers them in its spinner and returns the finished note as a String array under
 * "nota_result_key". A builder must get its Back press before any later screen or file read can
 * see its changes. The tests also check that titles, bodies and partidas come back upper-cased,
 * and that empty or case-insensitively repeated template titles are refused with a toast.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.AddTemplateDialogFragment;
import com.telvovex.projectLogbook.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoteCategoryTest {

    private YoSupervisoAPP app;

    @Before
    public void chooseObra() {
        app = (YoSupervisoAPP) RuntimeEnvironment.getApplication();
        // templatesFile names the same obra, so the file it reads is the one the screens work
        // with.
        app.setCurrentObra("CASA_NUEVA");
    }

    private File templatesFile() {
        return app.getExternalFilesRepo().getSpecialNotesFile("CASA_NUEVA");
    }

    private CategoriaNotaActivity startCategoryScreen() {
        // setup() carries the activity through create, start and resume, so its views exist before
        // the test touches them.
        return Robolectric.buildActivity(CategoriaNotaActivity.class,
                new Intent(app, CategoriaNotaActivity.class)).setup().get();
    }

    /** Opens the add dialog with the FAB and types the template into it. */
    private void addTemplate(CategoryBuilderActivity builder, String title, String body, String partida) {
        builder.findViewById(R.id.addTemplateFAB).performClick();
        // Idling the main looper runs the pending fragment transaction; without it
        // findFragmentByTag finds nothing and dialog is null.
        shadowOf(Looper.getMainLooper()).idle();
        AddTemplateDialogFragment dialog = (AddTemplateDialogFragment)
                builder.getSupportFragmentManager().findFragmentByTag("AddTemplateDialog");
        android.view.View root = dialog.requireView();
        ((EditText) root.findViewById(R.id.templateTitleET)).setText(title);
        ((EditText) root.findViewById(R.id.templateBodyET)).setText(body);
        ((EditText) root.findViewById(R.id.templateDefaultET)).setText(partida);
        root.findViewById(R.id.addTemplateButton).performClick();
        // The second idle lets work posted by the add click finish, so callers can check the toast
        // and the list size straight after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeNoteReturnsUpperCasedTitleAndBody() {
        CategoriaNotaActivity screen = startCategoryScreen();
        ((EditText) screen.findViewById(R.id.tituloET)).setText("muro norte");
        ((EditText) screen.findViewById(R.id.cuerpoNotaET)).setText("se termina el colado");
        screen.findViewById(R.id.saveButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String[] note = shadowOf(screen).getResultIntent().getStringArrayExtra("nota_result_key");
        // "muro norte" comes back as "MURO NORTE", so the screen upper-cases both fields before
        // finishing with RESULT_OK.
        assertEquals("MURO NORTE", note[0]);
        assertEquals("SE TERMINA EL COLADO", note[1]);
    }

    @Test
    public void emptyTitleIsRefused() {
        CategoriaNotaActivity screen = startCategoryScreen();
        screen.findViewById(R.id.saveButton).performClick();

        // With nothing typed the screen must stay open rather than finish with a result, and the
        // title-needed toast must be the latest one.
        assertFalse(screen.isFinishing());
        assertEquals(app.getString(R.string.note_title_needed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void templateSavedWithBackIsOfferedAndFillsTheNote() throws Exception {
        ActivityController<CategoryBuilderActivity> builder =
                Robolectric.buildActivity(CategoryBuilderActivity.class).setup();
        addTemplate(builder.get(), "Colado", "Se cuela la losa", "Losas");
        // Pressing Back is what writes the templates and sets RESULT_OK, and the file read below
        // relies on it.
        builder.get().onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(builder.get()).getResultCode());
        // The title is stored upper-cased, so "Colado" appears in the file as "COLADO".
        assertTrue(new String(Files.readAllBytes(templatesFile().toPath()), "UTF-8").contains("COLADO"));

        CategoriaNotaActivity screen = startCategoryScreen();
        Spinner spinner = screen.findViewById(R.id.categoriaSpinner);
        // Stays -1 if no item matches, and since the loop does not break, the last match wins.
        int position = -1;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals("COLADO")) position = i;
        }
        spinner.setSelection(position);
        // Idling lets the spinner's selection listener copy the template's title and body into the
        // fields before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("COLADO", ((EditText) screen.findViewById(R.id.tituloET)).getText().toString());
        assertEquals("SE CUELA LA LOSA", ((EditText) screen.findViewById(R.id.cuerpoNotaET)).getText().toString());

        screen.findViewById(R.id.saveButton).performClick();
        // The third element is the template's partida, so "Losas" comes back as "LOSAS" beside the
        // upper-cased title and body.
        assertArrayEquals(new String[]{"COLADO", "SE CUELA LA LOSA", "LOSAS"},
                shadowOf(screen).getResultIntent().getStringArrayExtra("nota_result_key"));
    }

    @Test
    public void emptyAndRepeatedTemplateTitlesAreRefused() {
        CategoryBuilderActivity builder = Robolectric.buildActivity(CategoryBuilderActivity.class).setup().get();
        RecyclerView list = builder.findViewById(R.id.templatesRV);
        addTemplate(builder, "", "cuerpo", "");
        assertEquals(app.getString(R.string.no_empty_name_allowed), ShadowToast.getTextOfLatestToast());

        addTemplate(builder, "Colado", "", "");
        // Counted after the first "Colado" is accepted, so it is the baseline that the refused
        // duplicate must leave unchanged.
        int count = list.getAdapter().getItemCount();
        // "colado" differs only in case and is still refused.
        addTemplate(builder, "colado", "otro", "");
        assertEquals(app.getString(R.string.most_be_unique), ShadowToast.getTextOfLatestToast());
        assertEquals(count, list.getAdapter().getItemCount());
        // Roma and Amor share their letters but are different titles, so both are accepted and the
        // count rises by two.
        addTemplate(builder, "Roma", "", "");
        addTemplate(builder, "Amor", "", "");
        assertEquals(count + 2, list.getAdapter().getItemCount());
    }

    @Test
    public void deletedTemplateIsGoneFromTheFileAfterBack() throws Exception {
        CategoryBuilderActivity first = Robolectric.buildActivity(CategoryBuilderActivity.class).setup().get();
        addTemplate(first, "Colado", "", "");
        addTemplate(first, "Cimbra", "", "");
        // Back on the first builder writes both templates, so the second builder starts from a
        // file holding COLADO and CIMBRA.
        first.onBackPressed();

        CategoryBuilderActivity builder = Robolectric.buildActivity(CategoryBuilderActivity.class).setup().get();
        RecyclerView list = builder.findViewById(R.id.templatesRV);
        // Measuring and laying the list out in a 1000 by 2000 box creates holders for its rows;
        // without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((android.widget.TextView) row.findViewById(R.id.templateTitleTV)).getText().toString().equals("COLADO")) {
                row.findViewById(R.id.deleteTemplateButton).performClick();
                position = i;
                break;
            }
        }
        assertTrue(position >= 0);
        // Back writes the shortened list, which is what the file read checks.
        builder.onBackPressed();

        String saved = new String(Files.readAllBytes(templatesFile().toPath()), "UTF-8");
        assertFalse(saved.contains("COLADO"));
        // CIMBRA still being present shows that only the deleted template was dropped, not the
        // whole file.
        assertTrue(saved.contains("CIMBRA"));
    }
}
