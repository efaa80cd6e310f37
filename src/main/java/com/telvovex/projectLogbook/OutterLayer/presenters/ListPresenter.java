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

/**
 * Presenter for a TimeView. It also receives the entry-loading and image-compression completion
 * callbacks.
 */
public class ListPresenter implements LoadEntriesTask.EntriesCallback, ImageCompressor.CompletionCallback {

    private ArrayList<Integer> positions = new ArrayList<>();//one-based position of each element, zero leaves it out
    private ArrayList<Boolean> visited = new ArrayList<>();//one flag per completed task
    private TimeView view;
    private NoteBook state;

    public ListPresenter(TimeView view){
        this.view = view;
        state = new NoteBook();
    }

    @Override
    public void onLoaded(NoteBook state){
        this.state = state;
        view.onDateSet();
    }

    public void forwardInsert(int hour, int minutes){
        view.setTime(hour, minutes);
    }

    public void notifyDataChanged(){
        view.showPicker();
    }

    @Override
    public void onCompleted(int lastIndex){
        // One flag is added per completion. The view is dismissed only on the call where the count
        // equals lastIndex exactly.
        visited.add(true);
        if(visited.size() == lastIndex) {
            view.dismiss();
        }
    }

    public void insertPosition(int index, int previous){
        // Negative values are stored as 0, which leaves the element out. Later positions shift one
        // index to the right.
        positions.add(index, Math.max(0, previous));
    }

    public void importFile(File file, String destinationLocation){
        ExportTask importFlag = new ExportTask(this, file, destinationLocation, view.getDate());
        importFlag.execute();
    }

    public int getPosition(int n){
        return positions.get(n);
    }

    public void setPosition(int n , int val){
        // The same clamp applies here: anything below zero becomes 0, so that element is dropped
        // from applyPositions.
        positions.set(n, Math.max(0, val));
    }

    public NoteBook getState(){
        return state;
    }

    public void runSearch(String carpetaRegistros, LogbookStore repositorio, String entryBack){
        LoadEntriesTask sourceFinder = new LoadEntriesTask(carpetaRegistros, entryBack, repositorio, this);
        sourceFinder.execute();
    }

    public List<LogEntry> applyPositions(List<LogEntry> labels){//positions are one-based, the list indexes zero-based
        List<LogEntry> listaion = new ArrayList<>();
        // The first pass only sizes the result, with one slot for each nonzero position.
        for(int zip=0;zip<labels.size();++zip){
            if(!positions.get(zip).equals(0)){
                listaion.add(labels.get(zip));
            }
        }
        for(int dip=0;dip<labels.size();++dip){
            if(!positions.get(dip).equals(0)){
                // Nonzero positions must be exactly 1..k for k kept elements, or set throws.
                // Example: positions [2,0,1] over [A,B,C] gives [C,A].
                listaion.set(positions.get(dip)-1, labels.get(dip));
            }
        }
        return listaion;
    }



}
