package com.telvovex.projectLogbook.OutterLayer.views;

import java.util.ArrayList;

/**
 * Display commands a presenter sends to its screen; only onObraNamesLoaded takes data.
 */
public interface ActivityView {
    void onObrasLoaded();
    void onNoObrasToImport();
    void onPicturesResized();
    void onObraImported(String obraName);
    void onObrasDeleted();
    void finishView();
    void onObrasExported();
    void onObraNamesLoaded(ArrayList<String> data, String currentObra);

}
