package com.telvovex.projectLogbook.OutterLayer.views;

import app.notes.CountSession;

/**
 * Count screen commands; showCountSession hands over the CountSession whose counters are listed.
 */
public interface ViewController {
    void showCountSession(CountSession session);
    void showCounterRequired();
    void notifyCounterRemoved(int position);
    void notifyCounterInserted(int position);
    void showTitleRequired();
    void showNameRequired();
    void showCounterNotUnique();
}
