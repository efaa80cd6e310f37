/*
 * Shows the notes of one obra, filtered by partida, in a RecyclerView, with a Spinner to switch
 * partida and a button to add a note. onActivityCreated must run after onCreateView has found the
 * views: it reads the current obra and partida from the application, builds the Room-backed store
 * and an EditorPresenter that gets this fragment as its view, and asks it to fetch entries. The
 * ToolbarView methods here then rebuild the spinner and list or notify single rows, and the
 * delete, edit and share dialog callbacks forward to the presenter with the current folder and
 * partida. Extra picture requests pass through an interstitial ad counter kept in preferences
 * before a popup menu or camera intent opens.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.R;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.RoomAppDatabase;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.DeleteNoteDialogFragment;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.EditNoteDialogFragment;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.ShareNoteDialogFragment;
import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.adapters.NotasAdapter;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.OutterLayer.views.ToolbarView;
import com.telvovex.projectLogbook.OutterLayer.presenters.EditorPresenter;
import com.telvovex.projectLogbook.OutterLayer.tasks.LoadListsTask;
import app.notes.ItemCollection;
import app.notes.NoteBook;
import app.storage.ImageRotator;
import app.storage.ProjectStorage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class NotesFragment extends Fragment implements android.widget.AdapterView.OnItemSelectedListener
        , View.OnClickListener, ToolbarView, DeleteNoteDialogFragment.DeleteNoteListener, EditNoteDialogFragment.EditNoteListener,
ShareNoteDialogFragment.ShareNoteListener {

    /**
     * Its adapter is replaced by updatePartidaSpinner; getPartidaNames and selectPartida cast it
     * back to ArrayAdapter<String>, so it must be set before they run.
     */
    private Spinner partidaSpinner;

    private RecyclerView notesRecycler;

    private FloatingActionButton addButton;

    /**
     * Assigned in onActivityCreated; every callback that uses it relies on that having run first.
     */
    private EditorPresenter presenter;

    /**
     * Entries the application loaded for folderName, handed to the presenter by fetchEntry and
     * loadEntries.
     */
    private ItemCollection dataSource;

    private RoomLogbookStore repository;

    /**
     * The partida currently chosen in the spinner; it tags new notes whose result has an empty tag
     * and scopes uploadEntry when a note is deleted.
     */
    private String selectedPartida;

    /**
     * Obra name from the application; it picks the notes pictures directory and scopes every store
     * call.
     */
    private String folderName;

    private InterstitialAd interstitialAd;

    /**
     * Anchor for the picture options, kept in a field so onAdClosed can open them after the ad.
     */
    private View pendingView = null;

    /**
     * Picture requests counted so far, saved in preferences under the to_show_feature_interstitial
     * key so the count outlives this fragment.
     */
    private int adCounter = 0;

    private int adInterval = 1;

    /**
     * With gallery pictures allowed, shows a popup menu whose clicks go to the host activity, so
     * the cast throws ClassCastException unless the activity implements
     * PopupMenu.OnMenuItemClickListener. Otherwise the camera is asked to write into a file in the
     * obra's notes pictures directory, named by presenter.getImageName and exposed through
     * FileProvider with the app's authority string.
     */
    private void showPictureOptions(View v) {
        if (((YoSupervisoAPP) Objects.requireNonNull(getActivity()).getApplication()).getPreferences().
                getBoolean("com.example.projectlogbook.allow_galery_pictures", false)) {
            PopupMenu popupMenu = new PopupMenu(getActivity(), v);

            MenuInflater inflater = popupMenu.getMenuInflater();

            inflater.inflate(R.menu.takepicture_menu, popupMenu.getMenu());

            popupMenu.setOnMenuItemClickListener((PopupMenu.OnMenuItemClickListener) getActivity());
            popupMenu.show();
        } else {

            Intent intentToTakePicture = new Intent("android.media.action.IMAGE_CAPTURE");

            ProjectStorage externalFilesRepo = ((YoSupervisoAPP) getActivity().getApplication()).getExternalFilesRepo();

            File imageFile;

            // If no app handles the capture intent, the method returns with no camera and no
            // message.
            if (intentToTakePicture.resolveActivity(getActivity().getPackageManager()) != null) {

                imageFile = new File(externalFilesRepo.getNotesPicturesDir(folderName), presenter.getImageName());

                Uri uri = FileProvider.
                        getUriForFile(getActivity(),
                                getResources().getString(R.string.authority), imageFile);
                intentToTakePicture.putExtra(MediaStore.EXTRA_OUTPUT, uri);


                // Request code 340 tells this capture apart from the one started by
                // showTakePictureOptions, which uses 338.
                getActivity().startActivityForResult(intentToTakePicture, 340);
            }
        }
    }

    /**
     * Only inflates and finds views; listeners and the presenter are wired later in
     * onActivityCreated, which needs these fields set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.notas_layout, container, false);
        // the interstitial is shown every 3 to 7 picture requests
        adInterval = new Random().nextInt(5) + 3;
        partidaSpinner = view.findViewById(R.id.partidaSpinner);
        notesRecycler = view.findViewById(R.id.notasRecyclerView);
        addButton = view.findViewById(R.id.addButton);
        return view;
    }

    public EditorPresenter getPresenter() {
        return presenter;
    }


    /**
     * Each call replaces the ad listener, stores the anchor and increments the counter. Example
     * with adInterval 4 and a restored count of 2: the next call makes it 3, saves it and opens
     * the options; the one after makes it 4 and shows the ad if loaded, and the options open only
     * once the ad closes. Needs interstitialAd from onActivityCreated.
     */
    @Override
    public void showTakeExtraPicturesOptions(View v) {

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Saves 0 once the count reaches 8 so the stored value stays small; the in-memory
                // adCounter is not reset and keeps growing.
                if (adCounter >= 8) {
                    ((YoSupervisoAPP) Objects.requireNonNull(getActivity()).getApplication()).getPreferences().edit().putInt(getString(R.string.to_show_feature_interstitial), 0).apply();
                } else {
                    ((YoSupervisoAPP) Objects.requireNonNull(getActivity()).getApplication()).getPreferences().edit().putInt(getString(R.string.to_show_feature_interstitial), adCounter).apply();
                }
                // Requests the next ad before opening the options, so a later multiple of
                // adInterval can show one.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                showPictureOptions(pendingView);
            }
        });
        pendingView = v;
        adCounter++;
        // The ad shows only when adCounter is a multiple of adInterval and an ad is
        // loaded. With adInterval 5, requests 5, 10 and 15 can show it. Otherwise the count is
        // saved and the options open at once.
        if (interstitialAd.isLoaded() && (adCounter % adInterval == 0)) {
            interstitialAd.show();
        } else {
            ((YoSupervisoAPP) Objects.requireNonNull(getActivity()).getApplication()).getPreferences().edit().putInt(getString(R.string.to_show_feature_interstitial), adCounter).apply();
            showPictureOptions(pendingView);
        }
    }

    /**
     * Rebinds one row; getAdapter is null until setNotasAdapter has run.
     */
    @Override
    public void refreshNota(int position) {
        notesRecycler.getAdapter().notifyItemChanged(position);
    }

    /**
     * Builds a send intent according to the key chosen in the share dialog. The pricial_choosed
     * key shares the entry's main image, all_choosed shares the main image plus every extra photo,
     * and video_choosed shares the document file. Any other key leaves an intent with no stream,
     * which may still carry the body text.
     */
    @Override
    public void shareNota(String name) {

        ProjectStorage externalFilesRepo = ((YoSupervisoAPP) getActivity().getApplication()).getExternalFilesRepo();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        File img;

        Uri imgUri;

        shareIntent.setType("*/*");

        if (name.equalsIgnoreCase("com.example.yosuperviso.pricial_choosed")) {

            // The file is passed through ImageRotator.correctOrientation first, and the share URI
            // is built from the file it returns. A note without a picture sends only its text.
            if (!presenter.getCurrentEntry().getImagePath().isEmpty()) {
                img = ImageRotator.correctOrientation(new File(externalFilesRepo.getNotesPicturesDir(folderName),
                        presenter.resolveName(externalFilesRepo, folderName, presenter.
                                getCurrentEntry().getImagePath())), 95);

                imgUri = FileProvider.getUriForFile(getActivity(), getResources().getString(R.string.authority), img);

                shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            }
        } else {
            if (name.equalsIgnoreCase("com.example.yosuperviso.all_choosed")) {

                // Multiple streams need ACTION_SEND_MULTIPLE, so the intent is rebuilt and its
                // type set again on the new object.
                shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

                shareIntent.setType("*/*");
                // The main image goes first in the list, followed by each path from getPhotos in
                // its order, each passed through correctOrientation with 95 like the single case.
                img = ImageRotator.correctOrientation(new File(externalFilesRepo.getNotesPicturesDir(folderName),
                        presenter.resolveName(externalFilesRepo, folderName, presenter.
                                getCurrentEntry().getImagePath())), 95);

                imgUri = FileProvider.getUriForFile(getActivity(), getResources().getString(R.string.authority), img);

                ArrayList<Uri> imageUris = new ArrayList<>();

                imageUris.add(imgUri);

                for (String n : presenter.getCurrentEntry().getPhotos()) {

                    img = ImageRotator.correctOrientation(new File(externalFilesRepo.getNotesPicturesDir(folderName),
                            presenter.resolveName(externalFilesRepo, folderName, n)), 95);

                    imgUri = FileProvider.getUriForFile(getActivity(), getResources().getString(R.string.authority), img);

                    imageUris.add(imgUri);
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris);
            } else {
                if (name.equalsIgnoreCase("com.example.yosuperviso.video_choosed")) {

                    // The document is looked up in the same notes pictures directory and shared as
                    // it is, without orientation correction.
                    img = new File(externalFilesRepo.getNotesPicturesDir(folderName), presenter.getCurrentEntry().getDocumentPath());
                    imgUri = FileProvider.getUriForFile(getActivity(), getResources().getString(R.string.authority), img);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
                }
            }
        }
        // Runs after every branch, so the body is added whenever the share_body preference that
        // setShareBody writes is on.
        if (((YoSupervisoAPP) getActivity().getApplication()).getPreferences().getBoolean("com.example.yosuperviso.share_body", false)) {

            shareIntent.putExtra(Intent.EXTRA_TEXT, presenter.getCurrentEntry().getBody());
        }
        // Sharing is skipped when no app can take the intent.
        if (shareIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(shareIntent);
        }
    }

    /**
     * Selects the entry by id with the edited text, then exports it to the store under folderName
     * with both flags false.
     */
    @Override
    public void editNote(int entryId, String edit) {
        presenter.selectEntry(entryId, edit);
        presenter.exportEntry(repository, folderName, edit, false, false);
    }

    /**
     * Same flow as showPictureOptions but without ad counting and with request code 338. The
     * activity starts the camera, so the result goes to the activity's onActivityResult, not to
     * this fragment's.
     */
    @Override
    public void showTakePictureOptions(View v) {
        if (((YoSupervisoAPP) getActivity().getApplication()).getPreferences().
                getBoolean("com.example.projectlogbook.allow_galery_pictures", false)) {
            PopupMenu popupMenu = new PopupMenu(getActivity(), v);

            MenuInflater inflater = popupMenu.getMenuInflater();

            inflater.inflate(R.menu.takepicture_menu, popupMenu.getMenu());

            popupMenu.setOnMenuItemClickListener((PopupMenu.OnMenuItemClickListener) getActivity());
            popupMenu.show();
        } else {

            Intent intentToTakePicture = new Intent("android.media.action.IMAGE_CAPTURE");

            ProjectStorage externalFilesRepo = ((YoSupervisoAPP) getActivity().getApplication()).getExternalFilesRepo();

            File imageFile;

            if (intentToTakePicture.resolveActivity(getActivity().getPackageManager()) != null) {

                imageFile = new File(externalFilesRepo.getNotesPicturesDir(folderName), presenter.getImageName());

                Uri uri = FileProvider.
                        getUriForFile(getActivity(),
                                getResources().getString(R.string.authority), imageFile);
                intentToTakePicture.putExtra(MediaStore.EXTRA_OUTPUT, uri);


                getActivity().startActivityForResult(intentToTakePicture, 338);
            }
        }
    }

    /**
     * Copies the spinner items in their order into a new list.
     */
    @Override
    public ArrayList<String> getPartidaNames() {

        ArrayList<String> list = new ArrayList<>();

        ArrayAdapter<String> adapter = (ArrayAdapter<String>) partidaSpinner.getAdapter();

        for (int i = 0; i < adapter.getCount(); i++) {
            list.add(i, adapter.getItem(i));
        }
        return list;
    }


    /**
     * Builds a fresh adapter on each call. adCounter is passed as an int, so later increments here
     * are not seen by the adapter.
     */
    @Override
    public void setNotasAdapter(NoteBook nota) {

        ProjectStorage externalFilesRepo = ((YoSupervisoAPP) getActivity().getApplication()).getExternalFilesRepo();

        NotasAdapter adapter = new NotasAdapter(nota, externalFilesRepo, folderName, this, presenter, interstitialAd, adCounter);

        notesRecycler.setAdapter(adapter);
    }

    @Override
    public void notifyNotaChanged(int position) {

        notesRecycler.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void shareWith(String dest) {
        presenter.shareNota(dest);
    }

    /**
     * The store upload under the current partida runs before the presenter deletes the entry.
     */
    @Override
    public void deleteNote(int entryId) {
        presenter.uploadEntry(repository, folderName, selectedPartida, entryId);
        presenter.deleteEntry(entryId);
    }

    /**
     * Opens CategoriaNotaActivity with request code 111, which this fragment's onActivityResult
     * handles.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.addButton) {
            startActivityForResult(new Intent(getActivity(), CategoriaNotaActivity.class), 111);
        }
    }

    /**
     * Stores the new partida in the application, then has the presenter sync entries for it.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int pos, long id
    ) {
        // The choice is stored in the application, and onActivityCreated reads it back through getCurrentPartida.
        selectedPartida = partidaSpinner.getItemAtPosition(pos).toString();
        ((YoSupervisoAPP) Objects.requireNonNull(getActivity()).getApplication()).setCurrentPartida(selectedPartida);

        presenter.syncEntry(repository, folderName, selectedPartida);
    }

    /**
     * Handles a lost selection by running onItemSelected again with the spinner's current
     * position.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        onItemSelected(adapterView, adapterView.getSelectedView(), adapterView.getSelectedItemPosition(), adapterView.getSelectedItemId());
    }


    /**
     * When the partida is already selected, the list is told a row was inserted at 0 and scrolls
     * there. When it is in the spinner, setSelection leads to onItemSelected, which syncs.
     * Otherwise entries are loaded first and the spinner is then set to its position, where
     * getPosition returns -1 if it is still absent.
     */
    @Override
    public void selectPartida(String partida) {
        String selectedItem = partidaSpinner.getSelectedItem().toString();
        if (partida.equals(selectedItem)) {
            notesRecycler.getAdapter().notifyItemInserted(0);
            notesRecycler.scrollToPosition(0);
        } else {
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) partidaSpinner.getAdapter();
            int position = adapter.getPosition(partida);
            if (position != -1) {
                partidaSpinner.setSelection(position);
            } else {

                presenter.loadEntries(repository, folderName, partida, dataSource);
                partidaSpinner.setSelection(adapter.getPosition(partida));
            }
        }
    }

    /**
     * Writes the preference that shareNota reads to decide whether to attach the note body.
     */
    @Override
    public void setShareBody(boolean enabled) {
        ((YoSupervisoAPP) getActivity().getApplication()).getPreferences().edit().
                putBoolean("com.example.yosuperviso.share_body", enabled).apply();
    }

    /**
     * Order matters: the ad starts loading, the saved count is restored, then folder, data source,
     * store, partida and presenter are built before fetchEntry runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        interstitialAd = new InterstitialAd(Objects.requireNonNull(getContext()));

        interstitialAd.setAdUnitId(getString(R.string.features_interstitial));

        interstitialAd.loadAd(new AdRequest.Builder().build());

        // This restores the count saved by showTakeExtraPicturesOptions, so the interval carries
        // across fragment instances. A stored value of 8 or more is zeroed in preferences, but this
        // instance keeps the value it read.
        adCounter = ((YoSupervisoAPP) Objects.requireNonNull(getActivity()).getApplication()).getPreferences().
                getInt(getString(R.string.to_show_feature_interstitial), 0);

        if (adCounter >= 8) {
            ((YoSupervisoAPP) Objects.requireNonNull(getActivity().getApplication())).getPreferences().edit().putInt(getString(R.string.to_show_feature_interstitial), 0).apply();
        }
        folderName = ((YoSupervisoAPP) Objects.requireNonNull(getActivity()).getApplication()).getCurrentObra();
        dataSource = ((YoSupervisoAPP) getActivity().getApplication()).loadEntries(folderName);
        RoomAppDatabase database = ((YoSupervisoAPP) getActivity().getApplication()).getDatabase();
        repository = new RoomLogbookStore(database);
        selectedPartida = ((YoSupervisoAPP) getActivity().getApplication()).getCurrentPartida();
        presenter = new EditorPresenter(this, ((YoSupervisoAPP) getActivity().getApplication()).getPreferences());
        // Fetches with the general partida resource string, not the selectedPartida just read.
        presenter.fetchEntry(repository, dataSource, folderName, getString(R.string.partida_general));
        // Attached only after the presenter exists, since onItemSelected calls
        // presenter.syncEntry.
        partidaSpinner.setOnItemSelectedListener(this);
        notesRecycler.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getView()).getContext()));
        addButton.setOnClickListener(this);
    }

    /**
     * The 111 result is a string array whose first two items go to createEntry and exportSnapshot
     * and whose third is the tag; it needs at least three items. Example: {"a","b",""} with
     * selectedPartida "X" tags the note "X". Other request codes go to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                String[] parts = data.getStringArrayExtra("nota_result_key"
                );

                String tagName = parts[2].isEmpty() ? selectedPartida : parts[2];

                presenter.createEntry(parts[0], parts[1], tagName);
                presenter.exportSnapshot(repository, folderName, parts[0], parts[1], tagName);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The parameter shadows the field, which stays unchanged. The selected partida is appended if
     * missing so getPosition finds it: ["A","B"] with "C" becomes ["A","B","C"] and index 2 is
     * selected.
     */
    @Override
    public void updatePartidaSpinner(List<String> partidas, String selectedPartida) {
        ArrayList<String> list = new ArrayList<>(partidas);
        if (!list.contains(selectedPartida)) {
            list.add(selectedPartida);
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item
                , list.toArray(new String[list.size()]));
        partidaSpinner.setAdapter(arrayAdapter);
        partidaSpinner.setSelection(arrayAdapter.getPosition(selectedPartida));
    }

    @Override
    public void notifyItemRemoved(int position) {

        notesRecycler.getAdapter().notifyItemRemoved(position);
    }

    @Override
    public void setIncludeBody(boolean includeBody) {

        presenter.setShareBody(includeBody);
    }

    /**
     * Uses a new store on the application's database and casts the host to MainActivity, so any
     * other host throws ClassCastException.
     */
    @Override
    public void loadObras() {
        RoomLogbookStore roomLogbookStore = new RoomLogbookStore
                (((YoSupervisoAPP) getActivity().getApplication()).getDatabase());
        new LoadListsTask(roomLogbookStore, (MainActivity) getActivity()).execute();
    }
}
