package com.telvovex.projectLogbook.OutterLayer.views;

import app.model.BudgetItem;

import java.util.ArrayList;

/**
 * Catalogue screen commands; none of them return a value to the caller.
 */
public interface MapView {
    void onConceptosLoaded(ArrayList<BudgetItem> conceptos, boolean isCatalogoMode);
    void onTotalsUpdated(double monto, double montoTotal);
    void onPartidasLoaded(String[] partidas);
    void onNoConceptsFound();
}
