package com.telvovex.projectLogbook.OutterLayer.views;

import java.util.ArrayList;

/**
 * Display commands a presenter sends to its screen; only showList takes data.
 */
public interface ActivityView {
    void refresh();
    void clearSelection();
    void showEmptyState();
    void showMessage(String msg);
    void hideProgress();
    void finishView();
    void showLoading();
    void showList(ArrayList<String> tileEntities, String onVisibility);

}
