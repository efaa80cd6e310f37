/*
 * Robolectric tests for the notes screen of one obra. Notes come back from the category or counter
 * screen as activity results, are listed newest first, and are written to the Room store in the
 * background. Setup creates the obra and a partida in the store before building the screen, then
 * waits for the list's adapter, since every test reads rows from it. Store checks poll through
 * whenStored because writes land after the screen has already updated, and rows are read only
 * after forcing a layout. Camera, share and ad flows are driven by answering started intents by
 * hand or by swapping fields.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import static com.telvovex.projectLogbook.OutterLayer.AppTasks.canHandle;
import static com.telvovex.projectLogbook.OutterLayer.AppTasks.inBackground;
import static com.telvovex.projectLogbook.OutterLayer.AppTasks.waitAndSettle;
import static com.telvovex.projectLogbook.OutterLayer.AppTasks.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.Nota;
import com.telvovex.projectLogbook.OutterLayer.AppTasks;
import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.R;

import app.model.LogEntry;
import app.notes.NoteBook;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotesScreenTest {

    private YoSupervisoAPP app;
    private RoomLogbookStore store;
    private NewNotasActivity screen;
    private RecyclerView list;

    @Before
    public void openNotesOfANewObra() throws Exception {
        // Runs first in every setup, ahead of building the screen, so each test starts from the
        // same AppTasks state.
        AppTasks.forgetFileProviderRoots();
        app = (YoSupervisoAPP) RuntimeEnvironment.getApplication();
        app.setCurrentObra("CASA_NUEVA");
        store = new RoomLogbookStore(app.getDatabase());
        // inBackground returns only after the work is done, so the obra and its partida "MUROS"
        // are stored before the screen is built.
        inBackground(() -> {
            store.addObra("CASA_NUEVA");
            store.addPartida("CASA_NUEVA", "MUROS", 1);
            return null;
        });
        screen = Robolectric.buildActivity(NewNotasActivity.class,
                new Intent(app, NewNotasActivity.class)).setup().get();
        list = screen.findViewById(R.id.notasRecyclerView);
        // The adapter is set after a load, so the tests wait for it; reading rows earlier would
        // hit a null adapter.
        waitAndSettle(() -> list.getAdapter() != null);
    }

    private String general() {
        // Notes returned with an empty partida are stored under this localized general name, which
        // is why the store reads use it.
        return app.getString(R.string.partida_general);
    }

    /**
     * Polls until done accepts the latest read, then returns that same read, so callers get the
     * data the condition saw. Each poll runs read through inBackground. The one-element array
     * carries the value out of the lambda, and checked exceptions are rethrown as AssertionError
     * because the waitUntil condition cannot throw them.
     */
    private <T> T whenStored(Callable<T> read, java.util.function.Predicate<T> done) throws Exception {
        Object[] last = new Object[1];
        waitUntil(() -> {
            try {
                last[0] = inBackground(read);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return done.test((T) last[0]);
        });
        return (T) last[0];
    }

    private View row(int position) {
        // Lays the list out in a 1000 by 4000 box on every call so the holder for the position
        // exists; without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private DialogFragment dialog(String tag) {
        // Idles first so the transaction that shows the dialog has run before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void answerWith(Intent data) {
        // Replies with RESULT_OK and data to the next activity started for result, then idles so
        // the screen's handling finishes. Such a start must be pending, or started is null.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addNoteFromTheCategoryScreen(String title, String body) {
        screen.findViewById(R.id.addButton).performClick();
        // The add button starts the category screen, and the reply copies its result: a String
        // array of title, body and an empty partida.
        answerWith(new Intent().putExtra("nota_result_key", new String[]{title, body, ""}));
    }

    @Test
    public void returnedNoteIsShownFirstAndStored() throws Exception {
        addNoteFromTheCategoryScreen("AVANCE", "SE TERMINA EL MURO");
        addNoteFromTheCategoryScreen("COLADO", "SE CUELA LA LOSA");

        assertEquals(2, list.getAdapter().getItemCount());
        // The later note, COLADO, sits in row 0, so the list shows the newest note first.
        assertEquals("COLADO", ((TextView) row(0).findViewById(R.id.noteTitleTV)).getText().toString());
        List<Nota> stored = whenStored(() -> store.getNotas("CASA_NUEVA", general()), notes -> notes.size() == 2);
        // The store keeps insertion order, so COLADO's body is at index 1, the reverse of the
        // list.
        assertEquals("SE CUELA LA LOSA", stored.get(1).body);
    }

    @Test
    public void editingAndDeletingANoteChangeTheStore() throws Exception {
        addNoteFromTheCategoryScreen("AVANCE", "SE TERMINA EL MURO");
        // Waits for the insert so the edit below changes a stored note instead of racing its
        // write.
        whenStored(() -> store.getNotas("CASA_NUEVA", general()), notes -> notes.size() == 1);

        row(0).findViewById(R.id.editNotaBodyButton).performClick();
        DialogFragment edit = dialog("MODIFY-NOTE-DIALOG");
        EditText body = edit.requireView().findViewById(R.id.editBodyET);
        assertEquals("SE TERMINA EL MURO", body.getText().toString());
        body.setText("muro norte terminado");
        edit.requireView().findViewById(R.id.saveBodyButton).performClick();
        // The body typed in lower case must reach the store upper-cased.
        whenStored(() -> store.getNotas("CASA_NUEVA", general()),
                notes -> notes.get(0).body.equals("MURO NORTE TERMINADO"));

        row(0).findViewById(R.id.deletNotaButton).performClick();
        // Deletion goes through a confirm dialog opened by the row's button.
        dialog("DELETE-NOTE-DIALOG").requireView().findViewById(R.id.confirmDeleteButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        whenStored(() -> store.getNotas("CASA_NUEVA", general()), List::isEmpty);
    }

    /** Adds a note and takes its main picture with the camera, which writes the bytes given or a photo. */
    private File noteWithCameraPicture(byte[] written) throws Exception {
        // Both intents are declared handleable through canHandle before the clicks that launch
        // them.
        canHandle(MediaStore.ACTION_IMAGE_CAPTURE);
        canHandle(Intent.ACTION_SEND);
        addNoteFromTheCategoryScreen("AVANCE", "SE TERMINA EL MURO");

        row(0).findViewById(R.id.NotaPictureButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // The camera is given an output URI, and the test acts as the camera by writing the file
        // named by its last path segment in the obra's notes-pictures folder.
        Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(target);
        File picture = new File(app.getExternalFilesRepo().getNotesPicturesDir("CASA_NUEVA"),
                target.getLastPathSegment());
        // With no bytes given, a real 400 by 300 JPEG is written; otherwise the given bytes are
        // written, which need not be an image.
        if (written == null) ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        else java.nio.file.Files.write(picture.toPath(), written);
        // Data is null because a camera answering EXTRA_OUTPUT writes the file rather than
        // returning it.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return picture;
    }

    @Test
    public void cameraPictureIsAttachedShownAndSharedWithTheBody() throws Exception {
        File picture = noteWithCameraPicture(null);

        assertEquals(View.VISIBLE, row(0).findViewById(R.id.linear_layout).getVisibility());
        // The stored note must record the same file name that the camera wrote.
        whenStored(() -> store.getNotas("CASA_NUEVA", general()),
                notes -> picture.getName().equals(notes.get(0).pictureName));

        row(0).findViewById(R.id.shareImageButton).performClick();
        DialogFragment share = dialog("SHARE-NOTE-DIALOG");
        ((CheckBox) share.requireView().findViewById(R.id.includeBodyCheckBox)).setChecked(true);
        share.requireView().findViewById(R.id.shareMainPictureButton).performClick();

        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is not the camera file itself but a file whose name ends in
        // "_RES.jpg".
        assertTrue(stream.toString(), stream.getLastPathSegment().endsWith("_RES.jpg"));
        // Ticking the include-body box puts the note body in EXTRA_TEXT.
        assertEquals("SE TERMINA EL MURO", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureThatCannotBeDecodedIsSharedAsItIs() throws Exception {
        // NATIVE graphics mode makes bitmap decoding real, so these text bytes really fail to
        // decode.
        File picture = noteWithCameraPicture("not a picture".getBytes("UTF-8"));
        row(0).findViewById(R.id.shareImageButton).performClick();
        dialog("SHARE-NOTE-DIALOG").requireView().findViewById(R.id.shareMainPictureButton).performClick();
        Uri stream = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // When decoding fails, the camera file itself is shared and is left on disk.
        assertEquals(picture.getName(), stream.getLastPathSegment());
        assertTrue(picture.exists());
    }

    @Test
    public void reboundRowShowsItsOwnNotesPicturesAndSlotsAndNoOldVideo() throws Exception {
        File pictures = app.getExternalFilesRepo().getNotesPicturesDir("CASA_NUEVA");
        // LLENA.jpg and LIBRE.jpg exist, PERDIDA.jpg never does, and an empty RECORRIDO.mp4 serves
        // as LLENA's video.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "LLENA.jpg"));
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "LIBRE.jpg"));
        assertTrue(new File(pictures, "RECORRIDO.mp4").createNewFile());
        LogEntry full = new LogEntry("LLENA", "", "GENERAL", 3L, "LLENA.jpg", "RECORRIDO.mp4");
        full.setLocked(true);
        // LLENA is locked and given four more photos.
        for (int i = 0; i < 4; i++) full.addPhoto("LLENA.jpg");
        NoteBook book = new NoteBook();
        book.insertNote(new LogEntry("PERDIDA", "", "GENERAL", 1L, "PERDIDA.jpg"));
        book.insertNote(new LogEntry("LIBRE", "", "GENERAL", 2L, "LIBRE.jpg"));
        book.insertNote(full);
        // Puts the entries straight into the adapter, bypassing the store.
        screen.setNotasAdapter(book);

        // With newest first, row 2 is PERDIDA, and its missing picture file leaves the picture
        // area hidden.
        assertEquals(View.GONE, row(2).findViewById(R.id.linear_layout).getVisibility());
        View reused = row(0);
        // Row 0 is the locked LLENA with its extra photos, so its picture button is INVISIBLE.
        assertEquals(View.INVISIBLE, reused.findViewById(R.id.NotaPictureButton).getVisibility());
        FrameLayout media = reused.findViewById(R.id.pictureAndVideoContainer);
        int shown = media.getChildCount();
        // Pressing video adds one child view to the media container.
        reused.findViewById(R.id.videoButton).performClick();
        assertEquals(shown + 1, media.getChildCount());

        // Rebinding the same holder to LIBRE must undo LLENA's state: the picture area and button
        // become visible again and the added video view is gone.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.linear_layout).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.NotaPictureButton).getVisibility());
        assertEquals(shown, media.getChildCount());
    }

    @Test
    public void cancelledCameraShotLeavesNoPictureFile() throws Exception {
        canHandle(MediaStore.ACTION_IMAGE_CAPTURE);
        addNoteFromTheCategoryScreen("AVANCE", "SE TERMINA EL MURO");

        row(0).findViewById(R.id.NotaPictureButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // The target file exists as soon as the camera is launched, before any answer.
        assertEquals(1, app.getExternalFilesRepo().getNotesPicturesDir("CASA_NUEVA").list().length);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled shot deletes that file, leaving the folder empty.
        assertEquals(0, app.getExternalFilesRepo().getNotesPicturesDir("CASA_NUEVA").list().length);
    }

    @Test
    public void menuOffersItsThreeItemsAndRainAddsARainNote() throws Exception {
        // Only visible items count, and the check wants exactly these three ids in this order.
        Menu menu = ((Toolbar) screen.findViewById(R.id.tool_bar)).getMenu();
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) shown.add(menu.getItem(i).getItemId());
        }
        assertEquals(Arrays.asList(R.id.go_contador, R.id.go_lluvias, R.id.admin_partidas), shown);

        addRainNote();
        List<Nota> stored = whenStored(() -> store.getNotas("CASA_NUEVA", "LLUVIAS Y EFECTOS"),
                notes -> notes.size() == 1);
        // Rain notes are stored under "LLUVIAS Y EFECTOS" with title LLUVIAS and the upper-cased
        // details at the end of the body.
        assertEquals("LLUVIAS", stored.get(0).notaTitle);
        assertTrue(stored.get(0).body.endsWith("SE INUNDA LA EXCAVACION"));
    }

    private void addRainNote() {
        // Calls the menu handler directly with a fake item instead of clicking the toolbar.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.go_lluvias));
        DialogFragment rain = dialog("LLUVIA-DIALOG");
        ((EditText) rain.requireView().findViewById(R.id.rainDetailsET)).setText("se inunda la excavacion");
        rain.requireView().findViewById(R.id.addRainNoteButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An interstitial that has loaded but fails to show, as one can on a phone. */
    static class AdFailingToShow extends InterstitialAd {
        /**
         * Holds the callback the screen registers so that show can report straight to it.
         */
        private FullScreenContentCallback callback;

        @Override public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override public void show(Activity activity) {
            // Reports failure with code 0 at once and shows nothing.
            callback.onAdFailedToShowFullScreenContent(new AdError(0, "not shown"));
        }
    }

    @Test
    public void countAndRainNotesAreKeptWhenTheirLoadedAdFailsToShow() throws Exception {
        // Both private ad fields are replaced by reflection, so each flow reaches its failure
        // path; the field names must match the screen's.
        ReflectionHelpers.setField(screen, "counterInterstitial", new AdFailingToShow());
        ReflectionHelpers.setField(screen, "rainInterstitial", new AdFailingToShow());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.go_contador));
        // The counter screen's reply carries a title, the partida to save under and the body.
        answerWith(new Intent().putExtra("COUNTER-TITLE", "CONTEO: VARILLAS")
                .putExtra("COUNTER-DEFAULT-TO-SAVE", "NOTAS DE CONTEO").putExtra("COUNTER-BODY", "VARILLAS = 4"));
        // The count note must still reach "NOTAS DE CONTEO" even though its ad failed to show.
        whenStored(() -> store.getNotas("CASA_NUEVA", "NOTAS DE CONTEO"), notes -> notes.size() == 1);

        addRainNote();
        // The rain note likewise must be stored despite its failed ad.
        whenStored(() -> store.getNotas("CASA_NUEVA", "LLUVIAS Y EFECTOS"), notes -> notes.size() == 1);
    }
}
