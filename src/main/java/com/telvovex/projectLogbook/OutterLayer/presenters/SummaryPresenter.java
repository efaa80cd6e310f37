package com.telvovex.projectLogbook.OutterLayer.presenters;

import app.model.BudgetItem;
import app.notes.ItemCollection;
import com.telvovex.projectLogbook.OutterLayer.views.MapView;

import java.util.ArrayList;

/**
 * attach must be called before any other method, since they all read model or total.
 */
public class SummaryPresenter {

    private ItemCollection model;

    private MapView view;

    private double total = 0;

    public SummaryPresenter(MapView view) {
        this.view = view;
    }

    public void attach(ItemCollection list) {
        model = list;
        // The total is computed once here. Later changes to the list do not update it.
        total = model.sumValues(model.getItems());
    }

    public void applyFilter(String query) {
        ArrayList<BudgetItem> results = model.filterByTag(query);
        // The user is told nothing matched; the monto and list still show the empty result.
        if (results.size() == 0){
            view.onNoConceptsFound();
        }
        double value = model.sumValues(results);
        // The monto shown is the filtered sum against the overall total.
        view.onTotalsUpdated(value, total);
        view.onConceptosLoaded(results, true);
    }

    public void excludeFilter(String query) {
        ArrayList<BudgetItem> results = model.findByName(query);
        double value = model.sumValues(results);
        view.onConceptosLoaded(results, false);
        view.onTotalsUpdated(value, total);
    }

    public void populateFilters() {
        ArrayList<String> list = model.getNames();
        // Extra option that stands for every entry
        list.add("TODAS");
        view.onPartidasLoaded(list.toArray(new String[list.size()]));
    }

    public void showAll() {
        ArrayList<BudgetItem> list = model.getItems();
        view.onConceptosLoaded(list, true);
        // With everything shown, the value equals the total.
        view.onTotalsUpdated(total, total);
    }
}
