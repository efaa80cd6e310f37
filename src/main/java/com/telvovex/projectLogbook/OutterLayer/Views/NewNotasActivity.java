/*
 * Shows the notes of the current folder for the partida picked in a spinner, in a RecyclerView,
 * and passes each user action to EditorPresenter, which saves through RoomLogbookStore and calls
 * back through the ToolbarView methods here. Activity result launchers, dialogs and background
 * tasks return camera, gallery, note, counter, rain and partida-admin results, and each result
 * becomes a presenter call such as createEntry followed by exportSnapshot. currentFolder,
 * selectedPartida, fileStorage, notaDao, partidaData and presenter are set in onCreate and shared
 * by every handler, so no callback may run before onCreate finishes. The launchers are registered
 * as fields, which the androidx result API needs before the activity is started. Interstitial ads
 * are loaded into fields: the counter, rain and extra-picture flows show a held ad before saving,
 * or else start a new load and save at once.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.RoomAppDatabase;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.AddRainNoteDialogFragment;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.DeleteNoteDialogFragment;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.EditNoteDialogFragment;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.ShareNoteDialogFragment;
import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.adapters.NotasAdapter;
import com.telvovex.projectLogbook.OutterLayer.views.ToolbarView;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.OutterLayer.presenters.EditorPresenter;
import com.telvovex.projectLogbook.OutterLayer.tasks.StreamCopyTask;
import com.telvovex.projectLogbook.OutterLayer.tasks.LoadListsTask;
import com.telvovex.projectLogbook.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.model.LogEntry;
import app.model.RainEventBuilder;
import app.notes.ItemCollection;
import app.notes.NoteBook;
import app.storage.ImageRotator;
import app.storage.ProjectStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listeners of the spinner, the popup menu, the dialogs and the two tasks, plus
 * ToolbarView, so the presenter, dialogs and tasks all call back into this one activity.
 */
public class NewNotasActivity extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener,
        View.OnClickListener, ToolbarView,
        ShareNoteDialogFragment.ShareNoteListener,
        DeleteNoteDialogFragment.DeleteNoteListener, EditNoteDialogFragment.EditNoteListener,
        LoadListsTask.ListsCallback, StreamCopyTask.CopyCallback, AddRainNoteDialogFragment.AddRainNoteListener,
        PopupMenu.OnMenuItemClickListener {
    private AdView adView;
    private FrameLayout bannerContainer;
    private Spinner partidaSpinner;
    private FloatingActionButton addButton;
    private EditorPresenter presenter;
    /**
     * Set when the load started in onCreate succeeds, and left null when it fails.
     */
    public InterstitialAd shareNoteInterstitial;
    /**
     * Each field is null until its load succeeds, and is set back to null once its ad has been
     * shown. A non-null value therefore means an ad that is ready and not yet shown.
     */
    private InterstitialAd rainInterstitial, counterInterstitial, extraPicInterstitial;
    /**
     * Set by showTakeExtraPicturesOptions to the view that asked for extra pictures.
     */
    private View extraPicView=null;
    /**
     * Countdown for the extra-picture interstitial. onCreate replaces it with the stored value,
     * which defaults to 5, and takeExtraPicture decrements it and writes it back on every call.
     */
    private int extraPicCounter=5;
    private RecyclerView notasRecycler;
    /**
     * Both are read from the application object in onCreate. selectedPartida then follows the
     * spinner and is used as the partida for new notes that do not name one.
     */
    private String selectedPartida, currentFolder;

    private ProjectStorage fileStorage;
    /**
     * Loaded for currentFolder in onCreate and passed to the presenter whenever it fetches or
     * loads entries.
     */
    private ItemCollection partidaData;

    /**
     * Wraps the application's Room database and is passed to every presenter call that reads or
     * saves notes.
     */
    private RoomLogbookStore notaDao;

    /*Camera option*/
    ActivityResultLauncher<Uri> cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                    // TakePicture yields true only when the camera wrote to the given Uri. Only
                    // then is the main picture recorded and the nota saved with the main picture
                    // flag set. Otherwise the file reserved for the picture is deleted.
                    if (result) {
                        presenter.removeImage();
                        presenter.exportEntry(notaDao,currentFolder,"",
                                true,false);
                    } else {
                        presenter.deleteImageFile(fileStorage, currentFolder);
                    }
                }
            });
    /**
     * Launched for extra pictures from takeExtraPicture, and from the popup's camera item while
     * the presenter reports recording. A success records the shot with addImage and saves it with
     * shareEntry, the same path onFinished takes for true.
     */
    ActivityResultLauncher<Uri> cameraUriLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                    if (result) {
                        presenter.addImage();
                        presenter.shareEntry(notaDao,currentFolder);
                    } else {
                        presenter.deleteImageFile(fileStorage, currentFolder);
                    }
                }
            });

    /*Gallery Option*/
    ActivityResultLauncher<String> galleryPicker = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri result) {
                    // A null Uri means the user left the picker without choosing anything, so the
                    // name reserved for the picture is released as a failed camera shot would be.
                    if (result != null) {
                        try {
                            //Load Source
                            File outputFile = new File(((YoSupervisoAPP)getApplication()).getExternalFilesRepo().
                                    getNotesPicturesDir(currentFolder), presenter.getImageName());
                            // Copies the picked content into the current folder's notes pictures
                            // dir, under the same presenter.getImageName() a camera shot would
                            // use. The false argument matches the branch of onFinished that saves
                            // a main picture, as cameraLauncher does.
                            new StreamCopyTask(NewNotasActivity.this,
                                    getContentResolver().openInputStream(result), new FileOutputStream(outputFile),false).execute();

                        } catch (IOException e) {
                            // If the source cannot be opened or the target file cannot be created,
                            // the error is only printed: no note is saved and no callback runs.
                            e.printStackTrace();
                        }

                    } else {
                        presenter.deleteImageFile(fileStorage, currentFolder);
                    }
                }
            });
    /**
     * Same copy as galleryPicker, but the true argument matches the branch of onFinished that
     * records an extra picture. onMenuItemClick chooses this picker while the presenter reports
     * recording.
     */
    ActivityResultLauncher<String> galleryReplacePicker = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri result) {
                    if (result != null) {
                        try {
                            //Load Source
                            File outputFile = new File(((YoSupervisoAPP)getApplication()).getExternalFilesRepo().
                                    getNotesPicturesDir(currentFolder), presenter.getImageName());
                            new StreamCopyTask(NewNotasActivity.this,
                                    getContentResolver().openInputStream(result), new FileOutputStream(outputFile),true).execute();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        presenter.deleteImageFile(fileStorage, currentFolder);
                    }
                }
            });

    /*GET TO CATEGORIA NOTA ACTIVITY*/
    ActivityResultLauncher<Intent> notaLauncher;
    {
        // The CategoriaNotaActivity result is read only on RESULT_OK. Any other result leaves the
        // notes unchanged.
        notaLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK){
                    Intent intent=result.getData();
                    String[] data=intent.getStringArrayExtra("nota_result_key");

                    // An empty third element means no partida was chosen, so the spinner's partida
                    // is used. For example, {"T","B",""} creates note T with body B in
                    // selectedPartida, while {"T","B","X"} puts it in X.
                    String partida=data[2].isEmpty()? selectedPartida : data[2];
                    presenter.createEntry(data[0],data[1],partida);
                    // createEntry adds the note through the presenter. exportSnapshot then saves
                    // the same title, body and partida for currentFolder through notaDao.
                    presenter.exportSnapshot(notaDao,currentFolder,data[0],data[1],partida);
                }
            }
        });
    }

    /*GET TO COUNTER ACTIVITY*/
    ActivityResultLauncher<Intent> counterLauncher;
    {
        counterLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // The data is read before the result code is checked because the cancel branch
                // also inspects it. It can be null there, hence the null check below.
                Intent intent=result.getData();
                if (result.getResultCode() == RESULT_OK){

                    // With an ad held, the note is saved only after the ad closes or fails to
                    // show. The field is then cleared so the next counter result starts a new
                    // load.
                    if (counterInterstitial!=null){
                        counterInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            String title=intent.getStringExtra("COUNTER-TITLE");
                            String partida=intent.getStringExtra("COUNTER-DEFAULT-TO-SAVE");
                            // The source literal is a backslash followed by N, which the counter
                            // sends in place of line breaks. For example, a body of a\Nb is saved
                            // as two lines, a and b. A missing COUNTER-BODY extra would throw
                            // here.
                            String body=intent.getStringExtra("COUNTER-BODY").replace("\\N","\n");

                            presenter.createEntry(title,body,partida);
                            presenter.exportSnapshot(notaDao,currentFolder,title,body,partida);
                            counterInterstitial = null;
                        }
                        // A loaded ad that fails to show goes on as if it had been dismissed.
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            onAdDismissedFullScreenContent();
                        }
                    });
                        counterInterstitial.show(NewNotasActivity.this);
                    }else{
                        // With no ad held, a load is started for the next counter result and the
                        // note is saved at once. The load callback only fills or clears the field
                        // and saves nothing.
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(NewNotasActivity.this,getString(R.string.contador_interstitial), adRequest,
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        counterInterstitial = null;
                                    }

                                    @Override
                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                        counterInterstitial = interstitialAd;

                                    }
                                });
                        String title=intent.getStringExtra("COUNTER-TITLE");
                        String partida=intent.getStringExtra("COUNTER-DEFAULT-TO-SAVE");
                        String body=intent.getStringExtra("COUNTER-BODY").replace("\\N","\n");

                        presenter.createEntry(title,body,partida);
                        presenter.exportSnapshot(notaDao,currentFolder,title,body,partida);
                    }
                }else{
                    // A cancelled counter only shows a toast, and only when it reports
                    // COUNTER-NEED-TO-SAVE. Nothing is saved from this screen.
                    if (intent!=null)
                    if(intent.getBooleanExtra("COUNTER-NEED-TO-SAVE",false)){
                        Toast.makeText(NewNotasActivity.this, R.string.conteo_provisional_saved,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /*GET TO ADMIN PARTIDAS ACTIVITY*/
    ActivityResultLauncher<Intent> adminPartidasLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK){
                // After partidas have been changed, the notes and spinner are fetched again in the
                // same way as in onCreate, with the general partida name as the last argument.
                presenter.fetchEntry(notaDao,partidaData, currentFolder,getString(R.string.partida_general));
            }
        }
    });

    /**
     * Unlike cameraLauncher, success sets the second flag of exportEntry rather than the first,
     * after removeAudio. A cancelled or failed result deletes the audio file reserved for the
     * current folder.
     */
    public ActivityResultLauncher<Intent> effectsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK){
                presenter.removeAudio();
                presenter.exportEntry(notaDao,currentFolder,"",false,true);
            }else{
                presenter.deleteAudioFile(fileStorage, currentFolder);
            }
        }
    });

    /*BANNER ADS*/

    private AdSize createAdSize() {
        // Adaptive banner sizes take a width in dp, so the display width in pixels is divided by
        // the density. For example, 1080 px at density 2.75 gives 392.7, which the int cast
        // truncates to 392 dp.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    private void loadBanner() {
        // Load an ad into the AdView that is the width of the screen.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The size has to be set on the AdView before loadAd is called, so it is computed first.
        // onCreate calls this only after the view has been added to its container.
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    //Utilities
    private int countInList(List<String> list,String... values){
        // Counts how many of the given values occur anywhere in the list, not how many list items
        // match. For example, the list {"A","B"} with values ("A","C") gives 1. A value passed
        // twice is counted twice.
        int count=0;
        for (String value: values) {
            if (list.contains(value)){
                count++;
            }
        }
        return count;
    }

    /*Select Extra Picture Source*/
    // The stored counter decides when the extra picture interstitial is shown first
    private void takeExtraPicture(final View view) {
        // Trace from 5: calls one to four leave 4, 3, 2 and 1 and open the picture source at once.
        // The fifth call reaches 0 and shows the ad first if one is held. The sixth call drops
        // below 0, resets to 5 and opens the source without an ad, so an ad shows at most once
        // every six calls.
        --extraPicCounter;
        if (extraPicCounter<0){
            extraPicCounter=5;
            ((YoSupervisoAPP)getApplication()).getPreferences().edit().
                    putInt(getString(R.string.to_show_extra_pic),extraPicCounter).apply();
            // With the gallery preference off, the camera opens directly through
            // cameraUriLauncher. With it on, a popup offers camera or file, and the choice arrives
            // in onMenuItemClick.
            if (!((YoSupervisoAPP) getApplication())
                    .getPreferences().getBoolean("com.example.projectlogbook.allow_galery_pictures",false)){
                ProjectStorage fileStorage = ((YoSupervisoAPP)getApplication()).getExternalFilesRepo();
                // The camera writes into this file in the current folder's notes pictures dir. It
                // is reached through the FileProvider authority in the resources, since the camera
                // app needs a content Uri rather than a file path.
                File photoFile = new File(fileStorage.getNotesPicturesDir(currentFolder), presenter.getImageName());
                Uri uri = FileProvider.getUriForFile(this,
                        getResources()
                                .getString(R.string.authority), photoFile);
                cameraUriLauncher.launch(uri);

            }else{
                PopupMenu popupMenu = new PopupMenu(this,view);
                popupMenu.getMenuInflater().inflate(R.menu.takepicture_menu,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
            }
        }else if(extraPicCounter==0 && extraPicInterstitial != null){
            extraPicInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    ((YoSupervisoAPP)getApplication()).getPreferences().edit().
                            putInt(getString(R.string.to_show_extra_pic),extraPicCounter).apply();
                    if (!((YoSupervisoAPP) getApplication())
                            .getPreferences().getBoolean("com.example.projectlogbook.allow_galery_pictures",false)){
                        ProjectStorage fileStorage = ((YoSupervisoAPP)getApplication()).getExternalFilesRepo();
                        File photoFile = new File(fileStorage.getNotesPicturesDir(currentFolder), presenter.getImageName());
                        Uri uri = FileProvider.getUriForFile(NewNotasActivity.this,
                                getResources()
                                        .getString(R.string.authority), photoFile);
                        cameraUriLauncher.launch(uri);

                    }else{
                        PopupMenu popupMenu = new PopupMenu(NewNotasActivity.this,view);
                        popupMenu.getMenuInflater().inflate(R.menu.takepicture_menu,popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(NewNotasActivity.this);
                        popupMenu.show();
                    }
                    // Cleared after use so that a later call's else branch loads a new ad.
                    extraPicInterstitial=null;
                }
                // A loaded ad that fails to show goes on as if it had been dismissed.
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    onAdDismissedFullScreenContent();
                }
            });
            extraPicInterstitial.show(NewNotasActivity.this);
        }else{
            // Any count above 0, or 0 with no ad held, preloads the ad if none is held, so it is
            // ready by the time the counter reaches 0, and opens the picture options at once.
            if (extraPicInterstitial == null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this,getString(R.string.extra_pic_interstitial), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                extraPicInterstitial = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                extraPicInterstitial = interstitialAd;

                            }
                        });
            }
            if (!((YoSupervisoAPP) getApplication())
                    .getPreferences().getBoolean("com.example.projectlogbook.allow_galery_pictures",false)){
                ProjectStorage fileStorage = ((YoSupervisoAPP)getApplication()).getExternalFilesRepo();
                File photoFile = new File(fileStorage.getNotesPicturesDir(currentFolder), presenter.getImageName());
                Uri uri = FileProvider.getUriForFile(this,
                        getResources()
                                .getString(R.string.authority), photoFile);
                cameraUriLauncher.launch(uri);
            }else{
                PopupMenu popupMenu = new PopupMenu(this,view);
                popupMenu.getMenuInflater().inflate(R.menu.takepicture_menu,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
            }
        }
        ((YoSupervisoAPP)getApplication()).getPreferences().edit().
                putInt(getString(R.string.to_show_extra_pic),extraPicCounter).apply();
    }

    //Interface Methods Override

    @Override
    public ArrayList<String> getPartidaNames() {
        // Copies the spinner's items in adapter order. It reads the ArrayAdapter that
        // updatePartidaSpinner installs.
        ArrayList<String> partidas=new ArrayList<>();
        ArrayAdapter<String> adapter=(ArrayAdapter<String>) partidaSpinner.getAdapter();
        for (int i = 0; i <adapter.getCount(); i++) {
            partidas.add(i, adapter.getItem(i));
        }
        return partidas;
    }
    @Override
    public void setNotasAdapter(NoteBook nota) {
        // A new NotasAdapter replaces the old one each time the presenter delivers a NoteBook. It
        // is given storage, the folder and the presenter so its rows can find their files and
        // report actions.
        ProjectStorage fileStorage = ((YoSupervisoAPP)getApplication()).getExternalFilesRepo();
        NotasAdapter notaAdapter=new NotasAdapter(nota,fileStorage, currentFolder,this,presenter);
        notasRecycler.setAdapter(notaAdapter);
    }
    @Override
    public void notifyItemRemoved(int position) {
        notasRecycler.getAdapter().notifyItemRemoved(position);
    }
    @Override
    public void shareWith(String partida) {
        presenter.shareNota(partida);
    }
    @Override
    public void deleteNote(int position) {
        // The upload runs before the deletion so that the presenter still finds the note at this
        // position. Reversing the two calls would upload whichever note had moved into that slot.
        presenter.uploadEntry(notaDao,currentFolder,selectedPartida,position);
        presenter.deleteEntry(position);
    }

    @Override
    public void selectPartida(String partida) {
        // When the note went to the partida already shown, it is treated as new at the top: row 0
        // is announced as inserted and the list scrolls there.
        if (partida.equals(partidaSpinner.getSelectedItem().toString())){
            notasRecycler.getAdapter().notifyItemInserted(0);
            notasRecycler.scrollToPosition(0);
        }else{
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) partidaSpinner.getAdapter();
            int position = adapter.getPosition(partida);
            // A partida already in the spinner is simply selected. Otherwise the presenter loads
            // entries for it first and the spinner is then set to its position.
            if (position != -1) {
                partidaSpinner.setSelection(position);
            }else{
                presenter.loadEntries(notaDao,currentFolder,partida, partidaData);
                partidaSpinner.setSelection(adapter.getPosition(partida));
            }
        }
    }

    @Override
    public void onFinished(boolean isContador) {
        // Follows the two camera launchers. true takes the extra-picture path of
        // cameraUriLauncher, while false takes the main-picture path of cameraLauncher.
        if (isContador){
            presenter.addImage();
            presenter.shareEntry(notaDao,currentFolder);
        }else{
            presenter.removeImage();
            presenter.exportEntry(notaDao,currentFolder,"",true,false);
        }
    }

    @Override
    public void addRainNote(final RainEventBuilder.Day dataApi,
                            final RainEventBuilder.Shift calcData,
                            final RainEventBuilder.Severity params,
                            final String title) {
        // Follows the same ad rule as the counter result: with an ad held, the rain note is built
        // and saved after it closes or fails to show. With none held, a load starts and the note
        // is saved at once.
        if (rainInterstitial != null) {
            rainInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // RainEventBuilder turns the day, shift and severity chosen in the dialog into
                    // a LogEntry. Its title, body and category become the new note and are saved
                    // for currentFolder.
                    RainEventBuilder effect=new RainEventBuilder(dataApi,calcData,params);
                    LogEntry nota_lluvia=effect.build(title);
                    presenter.createEntry(nota_lluvia.getTitle(),nota_lluvia.getBody(),nota_lluvia.getCategory());
                    presenter.exportSnapshot(notaDao, currentFolder,nota_lluvia.getTitle(),nota_lluvia.getBody(),nota_lluvia.getCategory());
                    rainInterstitial = null;
                }
                // A loaded ad that fails to show goes on as if it had been dismissed.
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    onAdDismissedFullScreenContent();
                }
            });
            rainInterstitial.show(NewNotasActivity.this);
        }else{
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(NewNotasActivity.this,getString(R.string.lluvia_interstitial), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rainInterstitial = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            rainInterstitial = interstitialAd;

                        }
                    });
            RainEventBuilder effect=new RainEventBuilder(dataApi,calcData,params);
            LogEntry nota_lluvia=effect.build(title);
            presenter.createEntry(nota_lluvia.getTitle(),nota_lluvia.getBody(),nota_lluvia.getCategory());
            presenter.exportSnapshot(notaDao, currentFolder,nota_lluvia.getTitle(),nota_lluvia.getBody(),nota_lluvia.getCategory());
        }

    }

    @Override
    public void setShareBody(boolean shareBody) {
        ((YoSupervisoAPP)getApplication()).getPreferences().edit().
                putBoolean("com.example.yosuperviso.share_body",shareBody).apply();
    }

    @Override
    public void updatePartidaSpinner(List<String> partidasList, String pickedItem) {
        // The list is copied so the caller's list is left as it is. The picked item is appended if
        // it is missing, so getPosition always finds it: {"A","B"} with "C" becomes {"A","B","C"},
        // and position 2 is selected.
        List<String> spinner_partidas=new ArrayList<>(partidasList);
        if (!spinner_partidas.contains(pickedItem)){
            spinner_partidas.add(pickedItem);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                spinner_partidas.toArray(new String[spinner_partidas.size()]));
        partidaSpinner.setAdapter(adapter);
        // Changing the selection makes the spinner call onItemSelected, which stores the partida
        // and syncs its notes.
        partidaSpinner.setSelection(adapter.getPosition(pickedItem));
    }
    @Override
    public void notifyNotaChanged(int position) {
        notasRecycler.getAdapter().notifyItemChanged(position);
    }
    @Override
    public void onClick(View view) {
        // Only the add button is handled. It opens CategoriaNotaActivity, and notaLauncher turns
        // the result into a note.
        if (view.getId()==R.id.addButton){
            Intent intent=new Intent(this, CategoriaNotaActivity.class);
            notaLauncher.launch(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views come first, then folder, partida, storage, database and
        // partidaData, then the presenter, whose first fetch uses all of them. Listeners are
        // attached last.
        setContentView(R.layout.notas_layout);

        partidaSpinner = findViewById(R.id.partidaSpinner);
        notasRecycler=findViewById(R.id.notasRecyclerView);
        addButton=findViewById(R.id.addButton);

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        /*BANNER ADS SET UP*/

        //Set up the ad container and view.
        bannerContainer = findViewById(R.id.banner_container);
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.catalogo_banner));
        bannerContainer.addView(adView);
        loadBanner();

        // The extra-picture countdown is restored from preferences, starting at 5 when none has
        // been stored.
        extraPicCounter=((YoSupervisoAPP)getApplication()).getPreferences().getInt(getString(R.string.to_show_extra_pic),5);
        fileStorage=((YoSupervisoAPP) getApplication()).getExternalFilesRepo();
        currentFolder= ((YoSupervisoAPP)getApplication()).getCurrentObra();
        selectedPartida=((YoSupervisoAPP)getApplication()).getCurrentPartida();
        //InitDatabase
        RoomAppDatabase appDatabase = ((YoSupervisoAPP) getApplication()).getDatabase();
        notaDao=new RoomLogbookStore(appDatabase);

        // Entries of the current folder from the application object, passed to each fetch and
        // load.
        partidaData=((YoSupervisoAPP)getApplication()).loadEntries(currentFolder);

        // All four interstitials start loading together, each filling its field when ready. The
        // share-note ad is not loaded again anywhere in this class.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.share_note_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        shareNoteInterstitial = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        shareNoteInterstitial = interstitialAd;

                    }
                });

        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.lluvia_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        rainInterstitial = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        rainInterstitial = interstitialAd;

                    }
                });
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.contador_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        counterInterstitial = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        counterInterstitial = interstitialAd;

                    }
                });
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.extra_pic_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        extraPicInterstitial = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        extraPicInterstitial = interstitialAd;

                    }
                });
        //Init presenter
        presenter=new EditorPresenter(this,((YoSupervisoAPP) getApplication()).getPreferences());
        // First fetch of the notes and spinner for currentFolder, with the general partida name
        // passed as in the partida-admin result.
        presenter.fetchEntry(notaDao,partidaData, currentFolder,getString(R.string.partida_general));

        partidaSpinner.setOnItemSelectedListener(this);
        notasRecycler.setLayoutManager(new LinearLayoutManager(this));
        addButton.setOnClickListener(this);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // This screen handles only the counter, rain and partidas items of the shared menu.
        for (int id : new int[]{R.id.take_a_picture, R.id.go_info_general, R.id.select_obra, R.id.go_reporte}) {
            menu.findItem(id).setVisible(false);
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The choice is stored in the application so that onCreate restores it next time.
        // syncEntry then shows that partida's notes.
        this.selectedPartida=partidaSpinner.getItemAtPosition(position).toString();
        ((YoSupervisoAPP)getApplication()).setCurrentPartida(selectedPartida);
        presenter.syncEntry(notaDao,currentFolder,selectedPartida);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.picture_from_file) {
            // While the presenter reports recording, the replace picker and cameraUriLauncher are
            // used, which record an extra picture. Otherwise galleryPicker and cameraLauncher save
            // a main picture.
            ActivityResultLauncher<String> pictureLauncher=presenter.isRecording()?galleryReplacePicker:galleryPicker;
            pictureLauncher.launch("image/*");
        } else if (itemId == R.id.picture_from_camera) {
            ProjectStorage fileStorage = ((YoSupervisoAPP)getApplication()).getExternalFilesRepo();
            File photoFile = new File(fileStorage.getNotesPicturesDir(currentFolder), presenter.getImageName());
            Uri photoUri = FileProvider.getUriForFile(this,
                    getResources()
                            .getString(R.string.authority), photoFile);
            ActivityResultLauncher<Uri> pictureLauncher=presenter.isRecording()?cameraUriLauncher:cameraLauncher;
            pictureLauncher.launch(photoUri);
        }else{
            // Items not on the picture menu return false, leaving them unhandled.
            return false;
        }
        return true;
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Runs the selection handler again with whatever the spinner still reports, so
        // selectedPartida and the notes stay in step.
        onItemSelected(parent,parent.getSelectedView(),parent.getSelectedItemPosition(),parent.getSelectedItemId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        if (id == R.id.go_contador){
            intent=new Intent(this, ContadorActivity.class);
            // The counter's result is handled in counterLauncher, which may show an ad before
            // saving.
            counterLauncher.launch(intent);
        }else if (id == R.id.go_lluvias){
            AddRainNoteDialogFragment setLluvia=new AddRainNoteDialogFragment();
            // The dialog returns its choices through addRainNote.
            setLluvia.show(getSupportFragmentManager(),"LLUVIA-DIALOG");
        }else if (id == R.id.admin_partidas){
            ArrayList<String> partidas=presenter.listItems();
            String partida=getString(R.string.partida_general);
            // The admin screen opens only if some partida besides the general one and the two
            // fixed ones exists. {general, "LLUVIAS Y EFECTOS", "NOTAS DE CONTEO"} has size 3 and
            // count 3, so it shows the toast, while {general, "X"} has size 2 and count 1, so it
            // opens.
            if (partidas.size()==countInList(partidas,partida,"LLUVIAS Y EFECTOS",
                    "NOTAS DE CONTEO")){
                    Toast.makeText(this,
                            getString(R.string.not_enough_partidas),
                            Toast.LENGTH_SHORT).show();
            }else{
                 intent=new Intent(this, AdminPartidasActivity.class);
                 adminPartidasLauncher.launch(intent);
            }
        }


        // Reached for every item, handled or not, and the superclass result is returned.
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void setIncludeBody(boolean create_rain) {
        // Forwarded to the presenter, unlike setShareBody above, which writes the preference
        // itself.
        presenter.setShareBody(create_rain);
    }

    @Override
    public void refreshNota(int position) {
        notasRecycler.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void loadObras() {
        // Uses its own repository instance. The result arrives through ListsCallback.
        RoomLogbookStore repository = new RoomLogbookStore(((YoSupervisoAPP)getApplication()).getDatabase());
        // A separate store is used for the task, and its result comes back in onLoaded.
        LoadListsTask task=new LoadListsTask(repository, this);
        task.execute();
    }

    @Override
    public void onLoaded(List<String> results,List<Long> durations) {
        // The current obra is not stored: the obras admin opens with the stored obras and their
        // last-modified times, as the home screen opens it.
        long[] modifiedTimeArray = new long[durations.size()];
        // The boxed Long values are unboxed into a primitive array because that is the form the
        // extra is sent in.
        for (int i = 0; i < durations.size(); i++){
            modifiedTimeArray[i] = durations.get(i);
        }
        Intent adminObrasActivity = new Intent(this, NewAdminObrasActivity.class);
        adminObrasActivity.putExtra("com.example.projectlogbook.obrasinrepo", results.toArray(new String[0]));
        adminObrasActivity.putExtra("com.example.projectlogbook.modifiedtimesinrepo", modifiedTimeArray);
        startActivity(adminObrasActivity);
        // Finishing removes this screen from the back stack, so back from the obras admin does not
        // return to it.
        finish();
    }

    @Override
    public void showTakeExtraPicturesOptions(View view) {
        // Kept in a field as the anchor for the popup menu; takeExtraPicture runs straight after.
        extraPicView=view;
        takeExtraPicture(view);
    }

    @Override
    public void showTakePictureOptions(View view) {

        // With the gallery preference off, the camera is used directly. The capture intent serves
        // only to check that some app can take pictures, and if none can, nothing happens.
        if (!((YoSupervisoAPP) getApplication())
                .getPreferences().getBoolean("com.example.projectlogbook.allow_galery_pictures",false)){
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ProjectStorage fileStorage = ((YoSupervisoAPP)getApplication()).getExternalFilesRepo();

            if (intent.resolveActivity(getPackageManager()) != null) {

                File photoFile = new File(fileStorage.getNotesPicturesDir(currentFolder), presenter.getImageName());

                Uri uri = FileProvider.getUriForFile(this,
                        getResources()
                                .getString(R.string.authority), photoFile);
                // The file named by presenter.getImageName() receives the shot, and cameraLauncher
                // saves it as the main picture or deletes it.
                cameraLauncher.launch(uri);
            }
        }else{
            PopupMenu popupMenu = new PopupMenu(this,view);
            popupMenu.getMenuInflater().inflate(R.menu.takepicture_menu,popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        }

    }

    @Override
    public void shareNota(String part) {
        ProjectStorage fileStorage = ((YoSupervisoAPP)getApplication()).getExternalFilesRepo();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("*/*");
        if (part.equalsIgnoreCase("com.example.yosuperviso.pricial_choosed")){
            // An empty image path means the note has no main picture, so nothing is attached. The
            // text can still be added below.
            if (!presenter.getCurrentEntry().getImagePath().isEmpty()){
                File imagePropertiesFile = new File(fileStorage.getNotesPicturesDir(currentFolder),
                        presenter.resolveName(fileStorage, currentFolder,
                                presenter.getCurrentEntry().getImagePath()));
                // The picture is passed through ImageRotator first, and the file it returns is the
                // one shared.
                imagePropertiesFile= ImageRotator.correctOrientation(imagePropertiesFile,95);
                Uri uri = FileProvider.getUriForFile(this,
                        getResources()
                                .getString(R.string.authority), imagePropertiesFile);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

            }
        }else if (part.equalsIgnoreCase("com.example.yosuperviso.all_choosed")){
            // Sharing everything switches to ACTION_SEND_MULTIPLE. The main picture goes first,
            // then each entry of getPhotos in order.
            sendIntent=new Intent(Intent.ACTION_SEND_MULTIPLE);
            sendIntent.setType("*/*");

            File imagePropertiesFile = new File(fileStorage.getNotesPicturesDir(currentFolder),
                    presenter.resolveName(fileStorage, currentFolder,
                            presenter.getCurrentEntry().getImagePath()));
            imagePropertiesFile= ImageRotator.correctOrientation(imagePropertiesFile,95);
            Uri u_picture = FileProvider.getUriForFile(this,
                    getResources()
                            .getString(R.string.authority), imagePropertiesFile);
            ArrayList<Uri> sendList=new ArrayList<>();
            sendList.add(u_picture);

            for (String picture: presenter.getCurrentEntry().getPhotos()) {
                imagePropertiesFile = new File(fileStorage.getNotesPicturesDir(currentFolder),
                        presenter.resolveName(fileStorage, currentFolder,
                                picture));
                imagePropertiesFile= ImageRotator.correctOrientation(imagePropertiesFile,95);
                Uri uri = FileProvider.getUriForFile(this,
                        getResources()
                                .getString(R.string.authority), imagePropertiesFile);
                sendList.add(uri);
            }

            sendIntent.putExtra(Intent.EXTRA_STREAM, sendList);

        }else if (part.equalsIgnoreCase("com.example.yosuperviso.video_choosed")){
            // The document is looked up in the same notes pictures dir under its stored path,
            // without going through resolveName.
            File file = new File(fileStorage.getNotesPicturesDir(currentFolder),
                    presenter.getCurrentEntry().getDocumentPath());

            Uri uri = FileProvider.getUriForFile(this,
                    getResources()
                            .getString(R.string.authority), file);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // The body is attached only when the share_body preference written by setShareBody is
        // true.
        if(((YoSupervisoAPP)getApplication()).getPreferences().getBoolean("com.example.yosuperviso.share_body",false)){
            sendIntent.putExtra(Intent.EXTRA_TEXT, presenter.getCurrentEntry().getBody());
        }
        // When no app accepts the intent, nothing is started and the method returns quietly.
        if (sendIntent.resolveActivity(getPackageManager())!=null){
            startActivity(sendIntent);
        }
    }
    @Override
    public void editNote(int position,String duration) {
        // The note is selected with its duration first, because exportEntry saves the selected
        // note. That duration is passed on as the third argument, with both flags false.
        presenter.selectEntry(position,duration);
        presenter.exportEntry(notaDao,currentFolder,duration,false,false);
    }

}
