package com.telvovex.projectLogbook.OutterLayer.views;

import app.notes.CountSession;

/**
 * Count screen commands; setListener hands over the CountSession used as the callback.
 */
public interface ViewController {
    void setListener(CountSession callback);
    void onReady();
    void showCount(int count);
    void showPosition(int i);
    void reset();
    void showDialog();
    void close();
}
