/*
 * Drives a note editor: it holds a NoteBook of LogEntry notes and a ToolbarView, and starts
 * background tasks that load, save and update entries in a LogbookStore. selectImage and
 * selectAudio record the selected note and the picture and audio file names. exportEntry,
 * shareEntry, addImage, removeImage, removeAudio and the delete-file methods then read those
 * values, so a selection call should come first. createEntry clears both names and resets the
 * selection to note 0. The NoteBook is replaced in onLoaded, the EntriesCallback method, and
 * LoadStateTask results arrive through onReady or onEmpty.
 */
package com.telvovex.projectLogbook.OutterLayer.presenters;

import android.content.SharedPreferences;
import android.view.View;

import app.model.LogEntry;
import app.notes.ItemCollection;
import app.notes.NoteBook;
import app.storage.ProjectStorage;
import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.OutterLayer.views.ToolbarView;
import com.telvovex.projectLogbook.OutterLayer.tasks.LoadEntriesTask;
import com.telvovex.projectLogbook.OutterLayer.tasks.LoadStateTask;
import com.telvovex.projectLogbook.OutterLayer.tasks.RecordSaveTask;
import com.telvovex.projectLogbook.OutterLayer.tasks.SetFlagTask;
import com.telvovex.projectLogbook.OutterLayer.tasks.TimestampUpdateTask;
import com.telvovex.projectLogbook.OutterLayer.tasks.UpdateEntryTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditorPresenter implements LoadStateTask.StateCallback,
                                        LoadEntriesTask.EntriesCallback{

    private ToolbarView view;

    private NoteBook model;

    /**
     * Note returned by getCurrentEntry; it is set only through setCurrentIndex and is separate
     * from selectedIndex.
     */
    private int currentIndex;

    /**
     * Note that export, share and the image and audio edits act on; it starts at note 0.
     */
    private int selectedIndex = 0;

    /**
     * Picked picture and audio file names; an empty string means none, and the delete methods
     * check for it before touching the disk.
     */
    private String imageName = "";
    private String audioName = "";

    private boolean recording = false;

    public EditorPresenter(ToolbarView view, SharedPreferences preferences){
        this.currentIndex = 0;
        this.view = view;
        this.model = new NoteBook();
    }

    public void selectAudio(int index, String name) {
        selectedIndex = index;
        audioName = name;
    }

    public void startRecording(View item) {
        recording = true;
        view.showTakeExtraPicturesOptions(item);
    }

    public void stopRecording(View item) {
        recording = false;
        view.showTakePictureOptions(item);
    }

    /**
     * The selected note is changed in memory before saving. An empty description keeps the old
     * body, and the picture and document paths are replaced only when their flags are set.
     */
    public void exportEntry(LogbookStore repository, String filePath, String description,
                            boolean exportPicture, boolean exportDocument){
        LogEntry entry = model.getNote(selectedIndex);
        if (!description.isEmpty()){
            entry.setBody(description);
        }
        if (exportPicture){
            entry.setImagePath(imageName);
        }
        if (exportDocument){
            entry.setDocumentPath(audioName);
        }
        new RecordSaveTask(filePath, repository,
                entry.getTitle(), entry.getBody(), entry.getImagePath(),
                entry.getTimestamp(), entry.getCategory(),
                entry.getDocumentPath())
                .execute();
    }

    public void createEntry(String name, String body, String category){
        imageName = "";
        audioName = "";
        selectedIndex = 0;
        model.addNote(name, body, category);
        view.selectPartida(category);
    }

    public void shareEntry(RoomLogbookStore repository, String path) {
        LogEntry entry = model.getNote(selectedIndex);
        new UpdateEntryTask(repository, path, entry.getCategory(),
                entry.getTimestamp(), imageName)
                .execute();
    }

    public void deleteEntry(int index) {
        model.removeNote(index);
        view.notifyItemRemoved(index);
    }

    public void uploadEntry(LogbookStore repository, String path, String category, int index){
        LogEntry entry = model.getNote(index);
        new TimestampUpdateTask(repository, path, category, entry.getTimestamp())
                .execute();
    }

    public void deleteImageFile(ProjectStorage store, String path) {
        if(!imageName.isEmpty()){
            // The file is looked up in the notes pictures folder for path, and the result of
            // delete is not checked.
            new File(store.getNotesPicturesDir(path), imageName)
                    .delete();
        }
    }

    public void deleteAudioFile(ProjectStorage store, String path) {
        if(!audioName.isEmpty()){
            new File(store.getNotesPicturesDir(path), audioName)
                    .delete();
        }
    }

    public void syncEntry(LogbookStore store, String path, String category) {
        // Passes this as the EntriesCallback, so the loaded notes replace the NoteBook in
        // onLoaded.
        new LoadEntriesTask(path, category, store, this)
                .execute();
    }

    public void fetchEntry(LogbookStore repository, ItemCollection allNames, String categoriesPath,
                           String invoiceName) {
        // Passes this as the StateCallback, so results come back to onReady or onEmpty;
        // categoriesPath goes to execute, not the constructor.
        new LoadStateTask(repository, this, allNames, invoiceName, false)
                .execute(categoriesPath);
    }

    // Uses the resized file name when one exists
    public String resolveName(ProjectStorage store, String imagePath, String imageName) {
        // A null name becomes an empty string, so the caller gets a non-null result. The parameter
        // hides the imageName field, and the field is left unchanged.
        if (imageName != null) {
            if (store.hasResizedNoteFile(imagePath, imageName)){
                imageName = LogEntry.addResSuffix(imageName);
            }
        } else {
            imageName = "";
        }
        return imageName;
    }

    public String getImageName() {
        return imageName;
    }

    public LogEntry getCurrentEntry() {
        return model.getNote(currentIndex);
    }

    public ArrayList<String> listItems() {
        return view.getPartidaNames();
    }

    public boolean isRecording() {
        return recording;
    }

    public void selectEntry(int index, String title) {
        selectedIndex = index;
        // Stores title as the description of the note at index and makes it the selected note.
        model.setNoteDescription(index, title);
        view.refreshNota(index);
    }

    public void setShareBody(boolean shareBody) {
        view.setShareBody(shareBody);
    }

    public void shareNota(String partida) {
        view.shareNota(partida);
    }

    public void exportSnapshot(RoomLogbookStore repository, String filePath,
                               String title, String body, String category) {
        // Always uses the first entry's timestamp. The entry is saved with no picture or video.
        LogEntry entry = model.getNote(0);
        new RecordSaveTask(filePath, repository, title, body, "",
                entry.getTimestamp(), category, "")
                .execute();
    }

    @Override
    public void onReady(List<String> tags, List<Integer> states, String filePath) {
        // The states list is not passed on; only the tags and the file path reach the spinner.
        view.updatePartidaSpinner(tags,filePath);
    }

    @Override
    public void onEmpty() {
        view.loadObras();
    }


    public void loadEntries(RoomLogbookStore repository, String categoryPath,
                            String invoicePath, ItemCollection stateModel) {
        new SetFlagTask(this, repository, categoryPath, invoicePath, stateModel)
                .execute();
    }

    @Override
    public void onLoaded(NoteBook model) {
        // Replaces the whole NoteBook, so currentIndex and selectedIndex now point into the new
        // notes.
        this.model = model;
        view.setNotasAdapter(model);
    }

    public void addImage() {
        model.setNoteTitle(selectedIndex, imageName);
        view.refreshNota(selectedIndex);
    }

    public void removeImage() {
        model.setNoteLocation(selectedIndex,imageName);
        view.refreshNota(selectedIndex);
    }

    public void removeAudio() {
        model.setNoteImage(selectedIndex,audioName);
        view.notifyNotaChanged(selectedIndex);
    }

    public void selectImage(int index, String imagePath) {
        selectedIndex = index;
        imageName = imagePath;
    }

    public void setCurrentIndex(int position) {
        currentIndex = position;
    }
}
