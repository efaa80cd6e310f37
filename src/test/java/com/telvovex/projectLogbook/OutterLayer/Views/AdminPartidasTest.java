/*
 * Checks the partida admin screen against a stored obra. The screen must list only the obra's own
 * partidas, leaving out the general and reserved ones, and show each partida's nota-category flag
 * as a tick. A changed tick must be written back to the store when save is pressed.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import static com.telvovex.projectLogbook.OutterLayer.AppTasks.inBackground;
import static com.telvovex.projectLogbook.OutterLayer.AppTasks.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdminPartidasTest {

    private YoSupervisoAPP app;
    private RoomLogbookStore store;

    @Before
    public void storePartidas() throws Exception {
        // The current obra is set before any screen starts, which is how the screen knows to load
        // CASA_NUEVA's partidas.
        app = (YoSupervisoAPP) RuntimeEnvironment.getApplication();
        app.setCurrentObra("CASA_NUEVA");
        store = new RoomLogbookStore(app.getDatabase());
        String general = app.getString(R.string.partida_general);
        inBackground(() -> {
            store.addObra("CASA_NUEVA");
            // The general partida's name comes from resources and the two others are written out,
            // and all three must stay off the list. They are stored with flag 1, so only their
            // names can exclude them.
            for (String reserved : Arrays.asList(general, "LLUVIAS Y EFECTOS", "NOTAS DE CONTEO")) {
                store.addPartida("CASA_NUEVA", reserved, 1);
            }
            store.addPartida("CASA_NUEVA", "MUROS", 1);
            // MUROS with flag 1 and LOSAS with 0 give one ticked and one unticked row to check.
            store.addPartida("CASA_NUEVA", "LOSAS", 0);
            return null;
        });
    }

    /**
     * Waits until the asynchronous load sets an adapter, then measures and lays out the list at
     * 1000 by 2000 so its rows are bound and can be found by position.
     */
    private RecyclerView startList(AdminPartidasActivity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.partidasRV);
        waitUntil(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, so
        // asking for one fails the test with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsOnlyTheObrasOwnPartidasAndSavesTheirFlags() throws Exception {
        AdminPartidasActivity screen = Robolectric.buildActivity(AdminPartidasActivity.class).setup().get();
        RecyclerView list = startList(screen);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("MUROS", ((TextView) row(list, 0).findViewById(R.id.partidaRowTV)).getText().toString());
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.selectPartida)).isChecked());
        assertEquals("LOSAS", ((TextView) row(list, 1).findViewById(R.id.partidaRowTV)).getText().toString());
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.selectPartida)).isChecked());

        // Clicking the ticked MUROS box clears its flag, and the save must then set RESULT_OK and
        // finish the screen.
        row(list, 0).findViewById(R.id.selectPartida).performClick();
        screen.findViewById(R.id.savePartidasButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // The save writes in the background, so the test polls the store until MUROS drops out of
        // the categories. A failing lookup is rethrown as an AssertionError so the test fails at
        // once instead of waiting out the loop.
        waitUntil(() -> {
            try {
                return !inBackground(() -> store.getNotaCategories("CASA_NUEVA")).contains("MUROS");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Flags and names come back as parallel lists, so MUROS's flag is read at MUROS's index in
        // the names.
        List<Integer> flags = inBackground(() -> store.getNotaCategoryFlags("CASA_NUEVA"));
        List<String> names = inBackground(() -> store.getPartidaNames("CASA_NUEVA"));
        assertEquals(Integer.valueOf(0), flags.get(names.indexOf("MUROS")));

        // A new screen reloads from the store, so both rows now being unticked proves the change
        // was stored and not only shown.
        AdminPartidasActivity again = Robolectric.buildActivity(AdminPartidasActivity.class).setup().get();
        RecyclerView reloaded = startList(again);
        assertFalse(((CheckBox) row(reloaded, 0).findViewById(R.id.selectPartida)).isChecked());
        assertFalse(((CheckBox) row(reloaded, 1).findViewById(R.id.selectPartida)).isChecked());
    }
}
