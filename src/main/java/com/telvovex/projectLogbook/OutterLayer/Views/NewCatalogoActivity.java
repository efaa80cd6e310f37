/*
 * Shows the current obra's catalogo as a list of budget items, with a partida filter spinner, a
 * total line and a search dialog. onCreate loads the obra through the application and returns to
 * the main screen if that load reported parse errors. Otherwise it attaches a SummaryPresenter
 * and, only when a catalog exists, wires the spinner, list and search button. The presenter pushes
 * partidas, items and totals back through the MapView callbacks. Spinner picks and search text go
 * back to the presenter as filters.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.BudgetItem;
import app.notes.ItemCollection;
import app.storage.ProjectStorage;

import com.telvovex.projectLogbook.OutterLayer.adapters.CatalogoAdapter;
import com.telvovex.projectLogbook.OutterLayer.views.MapView;
import com.telvovex.projectLogbook.OutterLayer.presenters.SummaryPresenter;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.SearchConceptoDialogFragment;
import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * This is the catalogo activity that shows the catalogo
 */
public class NewCatalogoActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        MapView, SearchConceptoDialogFragment.SearchListener, View.OnClickListener {

    /**
     * Replaced with a new adapter each time onConceptosLoaded delivers a result.
     */
    private CatalogoAdapter adapter;
    private RecyclerView notasRecyclerView;
    private TextView montoTextView;
    private SummaryPresenter presenter;
    private Spinner partidaSpinner;
    private String obraName;
    private ProjectStorage repository;
    private ItemCollection obra;
    private SearchConceptoDialogFragment searchDialog;
    private FloatingActionButton searchButton;
    private AdView adView;
    private FrameLayout bannerContainer;

    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Width in dp is pixels over density, truncated: 720 px at density 2.0 gives 360.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (widthPixels / density));
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        final AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    public void search(final String newText) {
        presenter.applyFilter(newText);
        searchDialog.dismiss();
    }

    @Override
    public void onConceptosLoaded(final ArrayList<BudgetItem> conceptos, final boolean isCatalogoMode) {
        // A new adapter per result replaces the whole list, and isCatalogoMode is passed through
        // to it.
        adapter = new CatalogoAdapter(conceptos, isCatalogoMode);
        notasRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onTotalsUpdated(final double monto, final double montoTotal) {
        // Groups thousands and keeps up to two decimals, so 1234.567 becomes 1,234.57. Separators
        // follow the default locale.
        DecimalFormat df = new DecimalFormat("#,###.##");
        String montoString = df.format(monto);
        // This is the monto as a percentage of the total. For example, 2500 of 10000 gives 25,
        // shown as "2,500 $ (25%)". Because it is double division, a montoTotal of 0 gives
        // Infinity or NaN rather than an exception.
        final double percentage = (monto * 100) / montoTotal;
        StringBuilder montoPartidaBuilder = new StringBuilder(montoString);
        montoPartidaBuilder.append(" $").append(" (").append(df.format(percentage)).append("%)");
        montoTextView.setText(montoPartidaBuilder.toString());
    }

    @Override
    public void onNoConceptsFound() {
        Toast.makeText(NewCatalogoActivity.this, R.string.no_concepts_found, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPartidasLoaded(final String[] partidas) {
        final ArrayAdapter<String> partidasAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, partidas);
        partidasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        partidaSpinner.setAdapter(partidasAdapter);
    }

    @Override
    public void onItemSelected(final AdapterView<?> baseAdapter, final View view, final int i, final long l) {
        // The cast holds because the spinner rows use simple_spinner_item, which is a single
        // TextView.
        TextView selectedTextView = (TextView) view;
        String partida = selectedTextView.getText().toString();
        // The TODAS entry, matched without regard to case, clears the filter; any other partida is
        // passed to excludeFilter.
        if (partida.equalsIgnoreCase("TODAS")) {
            presenter.showAll();
        } else {
            presenter.excludeFilter(partida);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> baseAdapter) {

    }

    @Override
    public void onCancel() {
        searchDialog.dismiss();
    }

    @Override
    public void onClick(final View view) {
        final ArrayAdapter<String> adapter = (ArrayAdapter<String>) partidaSpinner.getAdapter();
        // Resets the spinner to TODAS before searching; when this changes the position,
        // onItemSelected runs and calls showAll.
        partidaSpinner.setSelection(adapter.getPosition("TODAS"));
        searchDialog = new SearchConceptoDialogFragment();
        searchDialog.show(getSupportFragmentManager(), "SEARCH-DIALOG");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalogo_layout);

        this.bannerContainer = findViewById(R.id.banner_container);
        this.adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.catalogo_banner));
        bannerContainer.addView(adView);
        loadBanner();

        this.obraName = ((YoSupervisoAPP) getApplication()).getCurrentObra();
        this.repository = ((YoSupervisoAPP) getApplication()).getExternalFilesRepo();
        this.obra = ((YoSupervisoAPP) getApplication()).loadEntries(obraName);

        // Parse errors from the load are treated as a missing catalogo: a toast, a jump to the
        // main screen and finish.
        boolean isCatalogoMissing = ((YoSupervisoAPP) getApplication()).lastLoadHadParseErrors();

        if (isCatalogoMissing) {
            Toast.makeText(this, getString(R.string.no_catalogo_found), Toast.LENGTH_SHORT).show();
            final Intent intent = new Intent(this, NewMainActivity.class);
            startActivity(intent);
            finish();
        } else {

            this.presenter = new SummaryPresenter(this);
            presenter.attach(obra);
            final boolean isThereCatalogo = repository.hasCatalog(obraName);
            // Without a catalog the screen stops here, leaving the spinner, list and search button
            // unwired and their fields null.
            if (!isThereCatalogo) {
                return;
            }
            // The spinner is looked up before populateFilters, so onPartidasLoaded, which sets its
            // adapter, finds it assigned.
            partidaSpinner = findViewById(R.id.partidaSpinner);
            presenter.populateFilters();
            partidaSpinner.setOnItemSelectedListener(this);
            montoTextView = findViewById(R.id.montoPartidaTV);
            notasRecyclerView = findViewById(R.id.notasRecyclerView);
            notasRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            searchButton = findViewById(R.id.searchButton);
            searchButton.setOnClickListener(this);
        }
    }
}
