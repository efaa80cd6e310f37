package com.telvovex.projectLogbook.OutterLayer.views;

import app.model.BudgetItem;

import java.util.ArrayList;

/**
 * Map screen commands; none of them return a value to the caller.
 */
public interface MapView {
    void showRoutes(ArrayList<BudgetItem> routes, boolean zoom);
    void moveCamera(double i, double v);
    void showLabels(String[] routeValues);
    void clearMap();
}
