package com.telvovex.projectLogbook.OutterLayer.views;

import android.view.View;

import app.notes.NoteBook;

import java.util.ArrayList;
import java.util.List;

/**
 * setMenu and setTitle take resource ids. getSelectedNames is the only method that returns data.
 */
public interface ToolbarView {
    void setMenu(int resource);
    void attachView(View view);
    void detachView(View view);
    void setVisibility(int visibility);
    void showState(NoteBook noteBook);
    void showTags(List<String> notes, String tip);
    void setTitle(int resource);
    void setSubtitle(String projectName);
    void setEnabled(boolean t);
    void showToast(String text);
    void hideToolbar();
    ArrayList<String> getSelectedNames();
}
