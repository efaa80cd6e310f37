/*
 * Tracks project database names with one last-modified time each, kept at matching indexes, and
 * reports changes to an ActivityView. Import, migration, clearing, normalising and
 * image-compressing tasks run in the background and are given this controller, which implements
 * their callbacks. getChangedNames compares the store's current modification times with the saved
 * ones to find projects that are new or changed. onCompleted counts finished image resizes and
 * notifies the view when the count set by setExpectedCount is reached.
 */
package com.telvovex.projectLogbook.OutterLayer.presenters;

import android.content.Context;

import app.storage.ProjectStorage;
import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.OutterLayer.views.ActivityView;
import com.telvovex.projectLogbook.OutterLayer.tasks.ClearEntriesTask;
import com.telvovex.projectLogbook.OutterLayer.tasks.ImageCompressor;
import com.telvovex.projectLogbook.OutterLayer.tasks.LegacyImportTask;
import com.telvovex.projectLogbook.OutterLayer.tasks.LegacyMigrationTask;
import com.telvovex.projectLogbook.OutterLayer.tasks.NormalizeNamesTask;

import java.util.ArrayList;

public class SelectionController implements ImageCompressor.CompletionCallback,
        NormalizeNamesTask.NamesCallback {

    private ActivityView view;

    /**
     * Gets one entry per finished resize; its size is compared with expectedCount.
     */
    private ArrayList<Boolean> selected;

    private ArrayList<String> names;

    private ArrayList<Long> timestamps;

    /**
     * Starts at 1, so without a call to setExpectedCount the first completion notifies the view.
     */
    private int expectedCount = 1;

    private ProjectStorage store;
    private LogbookStore repo;

    public SelectionController(
            ActivityView view,
            ArrayList<String> names,
            ProjectStorage store,
            LogbookStore repo,
            ArrayList<Long> timeStamps){
        selected = new ArrayList<>();
        this.view = view;
        this.names = names;
        this.store = store;
        this.repo = repo;
        // names and timestamps must stay index-aligned, and the methods that add or remove a name
        // change both lists together.
        this.timestamps = initTimestamps(timeStamps, names);
    }

    // Without saved timestamps every name starts at 0
    private ArrayList<Long> initTimestamps(ArrayList<Long> timeStamps, ArrayList<String> names) {
        ArrayList<Long> result = new ArrayList<>();
        if (timeStamps.isEmpty()){
            for (String name : names){
                result.add(0L);
            }
        } else {
            // A non-empty list is kept as given and must hold one time per name, in the same
            // order.
            result = timeStamps;
        }
        return result;
    }

    @Override
    public void onCompleted(int file) {
        selected.add(true);
        // The test is equality, so completions past the expected count do not notify again. With a
        // count of 3, only the third call notifies.
        if (selected.size() == expectedCount) {
            view.onPicturesResized();
        }
    }

    public void loadFiles(LogbookStore repository, String[] files) {
        new ClearEntriesTask(repository, this).execute(files);
    }

    public void copyFiles(ProjectStorage store, LogbookStore repository, String[] files, Context context){
        new LegacyImportTask(repository, store, context, this)
                .execute(files);
    }

    public void showFolder(String file){
        view.onObraNamesLoaded(names, file);
    }

    public ArrayList<String> getNames() {
        return names;
    }

    public ArrayList<String> getChangedNames(ProjectStorage store) {
        ArrayList<String> changed = new ArrayList<>();
        // Without a ProjectLogbook folder there is nothing to list.
        if (store.getRootDir().list() == null){
            return changed;
        }
        for (String dbName : store.listProjects()){
            long timestamp = store.getDatabaseLastModified(dbName);
            long saved = 0;
            if (names.size() != 0) {
                if (names.contains(dbName)) {
                    saved = timestamps.get(names.indexOf(dbName));
                }
            }
            // An unlisted name keeps saved at 0 and is always reported. A listed name is reported
            // when its file time differs, for example saved 100 and now 120.
            if (!names.contains(dbName) || (timestamp != saved)){
                changed.add(dbName);
            }
        }
        return changed;
    }

    public void addFiles(ProjectStorage store, RoomLogbookStore repository, String[] fileNames, Context context) {
        for (String file : fileNames) {
            // A name already listed keeps its place and takes the new time.
            if (names.contains(file)) {
                timestamps.set(names.indexOf(file), store.getDatabaseLastModified(file));
            } else {
                names.add(file);
                timestamps.add(store.getDatabaseLastModified(file));
            }
        }
        new LegacyMigrationTask(store, repository, this, context)
                .execute(fileNames);
    }

    public void openFile(String name) {
        // A known name goes straight to the view. For an unknown one, NormalizeNamesTask gets this
        // as its NamesCallback, whose method here is insertAtTop.
        if (names.contains(name)) {
            view.onObrasLoaded();
        } else {
            new NormalizeNamesTask(repo, this, store)
                    .execute(name);
        }
    }

    @Override
    public void insertAtTop(String[] files) {
        for (String file : files) {
            if (!names.contains(file)){
                // Each new name goes to the front, so files a then b leave the list starting b, a.
                names.add(0, file);
                timestamps.add(0, store.getDatabaseLastModified(file));
            }
        }
        // files[0] is read here, so files must not be empty.
        view.onObraNamesLoaded(names, files[0]);
        view.finishView();
    }

    public void removeItems(String[] result) {
        for (String name : result) {
            // The timestamp is removed by index before the name, because indexOf needs the name
            // still in the list.
            timestamps.remove(names.indexOf(name));
            names.remove(name);
        }
        showFolder("");
        view.onObrasDeleted();
        if (names.isEmpty()){
            view.onNoObrasToImport();
        }
    }

    public void updateTimestamps(String[] files) {
        for (String name : files){
            // Every file must already be listed; otherwise indexOf gives -1 and set throws.
            timestamps.set(names.indexOf(name),
                    store.getDatabaseLastModified(name));
        }
        view.onObrasExported();
    }

    public void addNames(String[] files) {
        // addFiles has already listed the imported names, so the last imported one is reported
        // whether or not it was new here.
        String lastName = "";
        for (String file : files) {
            if (!names.contains(file)) {
                names.add(file);
                timestamps.add(store.getDatabaseLastModified(file));
            }
            lastName = file;
        }
        view.onObraImported(lastName);
    }

    public void setExpectedCount(int count) {
        expectedCount = count;
        // Clearing the list restarts the count for a new batch of resizes.
        selected.clear();
    }
}
