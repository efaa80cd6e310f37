package com.telvovex.projectLogbook.OutterLayer.views;

import android.view.View;

import app.notes.NoteBook;

import java.util.ArrayList;
import java.util.List;

/**
 * notifyNotaChanged, notifyItemRemoved and refreshNota take positions in the notes list.
 * getPartidaNames is the only method that returns data.
 */
public interface ToolbarView {
    void notifyNotaChanged(int position);
    void showTakeExtraPicturesOptions(View view);
    void showTakePictureOptions(View view);
    void notifyItemRemoved(int position);
    void setNotasAdapter(NoteBook noteBook);
    void updatePartidaSpinner(List<String> partidas, String selectedPartida);
    void refreshNota(int position);
    void shareNota(String partida);
    void setShareBody(boolean shareBody);
    void selectPartida(String partida);
    void loadObras();
    ArrayList<String> getPartidaNames();
}
