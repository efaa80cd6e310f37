package com.telvovex.projectLogbook.OutterLayer.views;

import app.model.BudgetItem;

import java.util.ArrayList;

/**
 * Catalogue screen commands; none of them return a value to the caller.
 */
public interface MapView {
    void showConceptos(ArrayList<BudgetItem> conceptos, boolean isCatalogoMode);
    void showMonto(double monto, double montoTotal);
    void showPartidas(String[] partidas);
    void showNoConceptos();
}
