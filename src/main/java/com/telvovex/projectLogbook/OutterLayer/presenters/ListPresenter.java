/*
 * Links a TimeView to background tasks: it starts entry loading and report export and forwards
 * their callbacks to the view. onLoaded replaces the held NoteBook. Per-row positions decide which
 * entries applyPositions keeps and in what order, and completion calls are counted so the progress
 * is hidden at the given count.
 */
package com.telvovex.projectLogbook.OutterLayer.presenters;

import app.model.LogEntry;
import app.notes.NoteBook;
import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;
import com.telvovex.projectLogbook.OutterLayer.views.TimeView;
import com.telvovex.projectLogbook.OutterLayer.tasks.ExportTask;
import com.telvovex.projectLogbook.OutterLayer.tasks.ImageCompressor;
import com.telvovex.projectLogbook.OutterLayer.tasks.LoadEntriesTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListPresenter implements LoadEntriesTask.EntriesCallback, ImageCompressor.CompletionCallback {

    private ArrayList<Integer> positions = new ArrayList<>();//one-based position of each element, zero leaves it out
    private ArrayList<Boolean> visited = new ArrayList<>();//one flag per completed task
    private TimeView view;
    private NoteBook state;

    public ListPresenter(TimeView view){
        this.view = view;
        // Starts with a fresh NoteBook so getState returns non-null before onLoaded replaces it.
        state = new NoteBook();
    }

    @Override
    public void onLoaded(NoteBook state){
        this.state = state;
        view.updateNotesList();
    }

    public void notifyRangeChanged(int positionStart, int itemCount){
        view.notifyRangeChanged(positionStart, itemCount);
    }

    public void onReportWritten(){
        view.onReportCreated();
    }

    @Override
    public void onCompleted(int lastIndex){
        // One flag is added per completion. The progress is hidden only on the call where the count
        // equals lastIndex exactly.
        visited.add(true);
        if(visited.size() == lastIndex) {
            view.hideProgress();
        }
    }

    public void insertPosition(int index, int previous){
        // Negative values are clamped to zero, so they mark the element as left out; entries
        // already at or after index shift right by one.
        positions.add(index, Math.max(0, previous));
    }

    public void createReport(File file, String title){
        // The selected date is read from the view when the export starts, not when it finishes.
        ExportTask exportTask = new ExportTask(this, file, title, view.getSelectedDate());
        exportTask.execute();
    }

    public int getPosition(int n){
        return positions.get(n);
    }

    public void setPosition(int n , int val){
        positions.set(n, Math.max(0, val));
    }

    public NoteBook getState(){
        return state;
    }

    public void loadNotas(String obraName, LogbookStore store, String partidaName){
        LoadEntriesTask loadEntriesTask = new LoadEntriesTask(obraName, partidaName, store, this);
        loadEntriesTask.execute();
    }

    /**
     * The first pass sizes the result to the count of nonzero positions, and the second overwrites
     * slot position minus one. Example: positions [2,0,1] with labels [A,B,C] gives [A,C], then
     * [C,A]. Positions must cover every label and stay within that count.
     */
    public List<LogEntry> applyPositions(List<LogEntry> labels){//positions are one-based, the list indexes zero-based
        List<LogEntry> selected = new ArrayList<>();
        for(int i=0;i<labels.size();++i){
            if(!positions.get(i).equals(0)){
                selected.add(labels.get(i));
            }
        }
        for(int i=0;i<labels.size();++i){
            if(!positions.get(i).equals(0)){
                selected.set(positions.get(i)-1, labels.get(i));
            }
        }
        return selected;
    }



}
