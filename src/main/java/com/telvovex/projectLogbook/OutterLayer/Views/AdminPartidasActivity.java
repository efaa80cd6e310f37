/*
 * Shows the current obra's partidas so the user can mark them, and saves the result on the single
 * button. The presenter loads asynchronously and calls showItems back through ItemsView. Save then
 * reads the presenter's lists, which the adapter has edited, and the activity closes with
 * RESULT_OK so the caller can reload.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.adapters.PartidaAdminAdapter;
import com.telvovex.projectLogbook.OutterLayer.presenters.ItemListPresenter;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.OutterLayer.views.ItemsView;
import com.telvovex.projectLogbook.R;

import java.util.Arrays;
import java.util.List;

/**
 * Lets the user choose which partidas of the current obra are offered as note categories. The
 * general partida and the two fixed note partidas are always offered, so they are not listed.
 */
public class AdminPartidasActivity extends AppCompatActivity implements ItemsView, View.OnClickListener {

    private ItemListPresenter presenter;
    /**
     * Shared by the load and the save, so both use the same database.
     */
    private RoomLogbookStore store;
    /**
     * Read once in onCreate, so the save targets this obra even if the app's current obra changes
     * meanwhile.
     */
    private String obra;
    private RecyclerView partidasList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_partidas_layout);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.admin_partidas_title);
        setSupportActionBar(toolbar);

        partidasList = findViewById(R.id.partidasRV);
        partidasList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.savePartidasButton).setOnClickListener(this);

        YoSupervisoAPP app = (YoSupervisoAPP) getApplication();
        obra = app.getCurrentObra();
        store = new RoomLogbookStore(app.getDatabase());
        presenter = new ItemListPresenter(this);
        // LoadStateTask lists every partida with its flag; catalogue names missing from the obra
        // are stored as partidas first.
        presenter.fetchItems(obra, store, app.loadEntries(obra));
    }

    @Override
    public void showItems(List<String> names, List<Integer> positions) {
        // The general partida's name comes from resources, while the other two are fixed text
        // compared as given.
        List<String> reserved = Arrays.asList(getString(R.string.partida_general),
                "LLUVIAS Y EFECTOS", "NOTAS DE CONTEO");
        // The adapter edits the presenter's own lists, so saving reads the ticks from them.
        partidasList.setAdapter(new PartidaAdminAdapter(names, positions, reserved));
    }

    @Override
    public void onClick(View view) {
        // Only the save button registers this listener, so every click here saves.
        presenter.saveItems(store, obra, presenter.getNames(), presenter.getCounts());
        // The result is set before finish so the caller receives it.
        setResult(RESULT_OK);
        finish();
    }
}
