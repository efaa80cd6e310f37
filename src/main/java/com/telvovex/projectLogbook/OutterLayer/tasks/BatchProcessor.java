/*
 * Copies each listed project from sourceStore to destinationStore on whatever thread runs it, then
 * calls onFinished once. When the list is empty nothing is copied and onFinished is never called,
 * so a caller waiting on the callback would wait forever.
 */
package com.telvovex.projectLogbook.OutterLayer.tasks;

import java.util.ArrayList;
import java.util.List;

import app.storage.ProjectStorage;

public class BatchProcessor implements Runnable {

    private List<String> paths = new ArrayList<>();
    private ProjectStorage sourceStore;
    private ProjectStorage destinationStore;
    private BatchCallback callback;

    public interface BatchCallback{

        void onFinished();
    }

    public BatchProcessor(List<String> paths, ProjectStorage sourceStore,
                          ProjectStorage destinationStore, BatchCallback callback){

        this.paths = paths;
        this.sourceStore = sourceStore;
        this.destinationStore = destinationStore;
        this.callback = callback;
    }

    @Override
    public void run(){

        if (paths.size()>0) {

            // The copies run one after another, so onFinished follows the last copy. copyProject
            // is invoked on destinationStore with both stores passed explicitly.
            for (String project: paths)
                destinationStore.copyProject(project, sourceStore, destinationStore);

            callback.onFinished();
        }
    }
}
