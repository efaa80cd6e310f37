/*
 * Dialog commands: show details or a confirmation, show a resource message, or hide.
 */
package com.telvovex.projectLogbook.OutterLayer.views;

import app.notes.TripleList;

public interface DialogView {
    void showDetails(TripleList triples);
    void showConfirm();
    void showMessageRes(int resourceId);
    void hideDialog();
}
