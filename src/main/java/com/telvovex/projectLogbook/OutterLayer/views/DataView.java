/*
 * Screen that receives grouped details as a TripleList to display.
 */
package com.telvovex.projectLogbook.OutterLayer.views;

import app.notes.TripleList;

public interface DataView {
    void showData(TripleList groupedDetails);
}
