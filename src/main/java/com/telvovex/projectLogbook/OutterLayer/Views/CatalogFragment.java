/*
 * Shows a project's budget catalogue, choosing one of three layouts in onCreateView from the
 * fragment arguments: a read-failure layout, the catalogue itself, or a no-catalogue layout. Once
 * the activity exists, onActivityCreated loads the current project's entries through the
 * application object. Only if that load had no parse errors does it hand them to a
 * SummaryPresenter. The presenter calls back through the MapView methods to fill the partida
 * spinner, the item list and the amount label. Picking a spinner label either shows everything or
 * filters by that partida, and the search button resets the spinner to TODAS before opening a
 * search dialog whose query goes to applyFilter.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.SearchConceptoDialogFragment;
import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.adapters.CatalogoAdapter;
import com.telvovex.projectLogbook.OutterLayer.views.MapView;
import com.telvovex.projectLogbook.OutterLayer.presenters.SummaryPresenter;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.SearchConceptoDialogFragment.SearchListener;
import com.telvovex.projectLogbook.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.model.BudgetItem;
import app.storage.ProjectStorage;
import app.notes.ItemCollection;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CatalogFragment extends Fragment implements
        AdapterView.OnItemSelectedListener,MapView,SearchListener,View.OnClickListener {

    private String obraName;
    private ProjectStorage externalFilesRepo;
    private Spinner itemSpinner;
    private RecyclerView notesRecyclerView;
    private SummaryPresenter presenter;
    private FloatingActionButton searchButton;
    private SearchConceptoDialogFragment searchDialog;
    private ItemCollection userCatalog;
    private CatalogoAdapter notesAdapter;
    private TextView partidaMonto;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int defaultValue = 0;
        // A missing size argument counts as 0, which leads to the no-catalogue layout unless the
        // read-failure flag is set.
        int catalogoSize = getArguments().getInt("com.example.niveles.catalogo_size", defaultValue);

        int layoutReference;
        // The read-failure flag is tested first, so it wins even when the catalogue size is
        // positive.
        if(getArguments().getBoolean("com.example.niveles.was_unable_to_read",false)){
            layoutReference=R.layout.catalogo_format_failed;
        }else{
            if(catalogoSize>0){
                layoutReference=R.layout.catalogo_layout;
            }else{
                layoutReference=R.layout.no_catalogo_found_layout;
            }
        }

        View v = inflater.inflate(layoutReference, container, false);
        return v;
    }

    @Override
    public void onCancel() {
        // searchDialog is only assigned in onClick, so this callback expects the dialog opened
        // there.
        searchDialog.dismiss();
    }

    @Override
    public void search(String query) {
        presenter.applyFilter(query);
        searchDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        ArrayAdapter a = (ArrayAdapter) itemSpinner.getAdapter();
        // Selecting TODAS here makes onItemSelected call showAll when another partida was
        // selected, so the search starts from the full list.
        int spinnerPosition = a.getPosition("TODAS");
        itemSpinner.setSelection(spinnerPosition);
        searchDialog=new SearchConceptoDialogFragment();
        searchDialog.setTargetFragment(this,0);
        searchDialog.show(getActivity().getSupportFragmentManager(),"SEARCH-DIALOG");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the row view being a TextView, as with the simple_spinner_item layout
        // used in onPartidasLoaded.
        TextView txt = (TextView) view;
        String text = txt.getText().toString();
        // The comparison ignores case, so TODAS in any casing shows everything; every other label
        // goes to excludeFilter exactly as written.
        if (text.equalsIgnoreCase("TODAS")) {
            presenter.showAll();
        } else {
            presenter.excludeFilter(text);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onConceptosLoaded(ArrayList<BudgetItem> conceptos, boolean isCatalogoMode) {
        // Each load builds a fresh adapter and replaces the previous one. notesRecyclerView must
        // already be bound, which onActivityCreated does only for the catalogue layout.
        notesAdapter = new CatalogoAdapter(conceptos,isCatalogoMode);
        notesRecyclerView.setAdapter(notesAdapter);
    }

    @Override
    public void onTotalsUpdated(double monto, double montoTotal) {
        // Example: monto 1500 and montoTotal 6000 give "1,500 $ (25%)". This is double
        // division, so a montoTotal of 0 yields an infinite or NaN percentage rather than an
        // exception.
        DecimalFormat df = new DecimalFormat("#,###.##");
        // The pattern groups thousands and keeps at most two decimals without trailing zeros, so
        // 1234.5 prints as 1,234.5 and 2.456 as 2.46.
        String targetString = df.format(monto)+" $ (";
        double progress = (100.0 * monto) / montoTotal;
        String progresString = df.format(progress)+"%)";
        partidaMonto.setText(targetString+progresString);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        obraName = ((YoSupervisoAPP)getActivity().getApplication()).getCurrentObra();
        externalFilesRepo = ((YoSupervisoAPP)getActivity().getApplication()).getExternalFilesRepo();
        userCatalog = ((YoSupervisoAPP)getActivity().getApplication()).loadEntries(obraName);

        // When the last load reported parse errors, presenter stays null and no view is bound or
        // given a listener.
        if(!((YoSupervisoAPP)getActivity().getApplication()).lastLoadHadParseErrors()){
            presenter = new SummaryPresenter(this);
            presenter.attach(userCatalog);
            // Views are bound only when onCreateView chose the catalogue layout (a catalogue with
            // items); otherwise itemSpinner, partidaMonto and notesRecyclerView stay null.
            if(getArguments().getInt("com.example.niveles.catalogo_size", 0) > 0) {
                // Must be assigned before populateFilters runs, because onPartidasLoaded sets this
                // spinner's adapter.
                itemSpinner = getView().findViewById(R.id.partidaSpinner);
                presenter.populateFilters();
                // The listener is added only after populateFilters has filled the spinner through
                // onPartidasLoaded.
                itemSpinner.setOnItemSelectedListener(this);

                partidaMonto=getView().findViewById(R.id.montoPartidaTV);


                // onConceptosLoaded and onTotalsUpdated use these views, so the presenter must not
                // deliver items or totals before they are bound here.
                notesRecyclerView = getView().findViewById(R.id.notasRecyclerView);
                notesRecyclerView.setLayoutManager(new LinearLayoutManager(getView().getContext()));

                searchButton=getView().findViewById(R.id.searchButton);
                searchButton.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onNoConceptsFound() {
        Toast.makeText(getContext(),R.string.no_concepts_found,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPartidasLoaded(String[] labels) {
        // onClick looks up the literal TODAS in this adapter, so these labels are expected to
        // include it for the reset to find a position.
        ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        itemSpinner.setAdapter(adapter);
    }
}
