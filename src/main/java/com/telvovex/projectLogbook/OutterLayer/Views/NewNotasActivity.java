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
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.LluviaDialog;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.NotaOptionsDialog;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.PartidaDialog;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.ShareNotaDialog;
import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.adapters.NotasAdapter;
import com.telvovex.projectLogbook.OutterLayer.contracts.NotasView;
import com.telvovex.projectLogbook.OutterLayer.datasource.ObraRepositoryImpl;
import com.telvovex.projectLogbook.OutterLayer.presenters.NotasPresenter;
import com.telvovex.projectLogbook.OutterLayer.tasks.CopyPictureTask;
import com.telvovex.projectLogbook.OutterLayer.tasks.LoadObrasTask;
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

import core.logbook.app.data.model.NotasData;
import core.logbook.app.data.model.PartidaData;
import core.logbook.app.domain.model.Nota;
import core.logbook.app.domain.model.RainEffect;
import core.logbook.app.domain.util.FileStorage;
import core.logbook.app.domain.util.ImageCompressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewNotasActivity extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener,
        View.OnClickListener, NotasView,
        ShareNotaDialog.ShareListener,
        PartidaDialog.PartidaListener, NotaOptionsDialog.OptionsListener,
        LoadObrasTask.ObrasLoadListener, CopyPictureTask.CopyPictureListener, LluviaDialog.LluviaListener,
        PopupMenu.OnMenuItemClickListener {
    private AdView adView;
    private FrameLayout bannerContainer;
    private Spinner partidaSpinner;
    private FloatingActionButton addButton;
    private NotasPresenter presenter;
    public InterstitialAd shareNoteInterstitial;
    private InterstitialAd rainInterstitial, counterInterstitial, extraPicInterstitial;
    private View extraPicView=null;
    private int extraPicCounter=5;
    private RecyclerView notasRecycler;
    private String selectedPartida, currentFolder;

    private FileStorage fileStorage;
    private PartidaData partidaData;

    private ObraRepositoryImpl notaDao;

    /*Camera option*/
    ActivityResultLauncher<Uri> cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                    // TakePicture yields true only when the camera wrote to the given Uri. Only
                    // then is the main picture recorded and the nota saved with the main picture
                    // flag set.
                    if (result) {
                        presenter.onMainPictureTaken();
                        presenter.saveNotaChanges(notaDao,currentFolder,"",
                                true,false);
                    }
                }
            });
    ActivityResultLauncher<Uri> cameraUriLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                    // The extra picture counterpart of cameraLauncher. It stores the new picture
                    // as an extra picture instead of the main one.
                    if (result) {
                        presenter.onExtraPictureTaken();
                        presenter.saveExtraPicture(notaDao,currentFolder);
                    }
                }
            });

    /*Gallery Option*/
    ActivityResultLauncher<String> galleryPicker = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri result) {
                    if (result != null) {
                        try {
                            //Load Source
                            File outputFile = new File(((YoSupervisoAPP)getApplication()).getFileStorage().
                                    getFolder(currentFolder), presenter.getNewPictureName());
                            new CopyPictureTask(NewNotasActivity.this,
                                    getContentResolver().openInputStream(result), new FileOutputStream(outputFile),false).execute();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
    /**
     * Same as galleryPicker except for the true passed to CopyPictureTask. onMenuItemClick picks
     * this one when the presenter is handling an extra picture.
     */
    ActivityResultLauncher<String> galleryReplacePicker = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri result) {
                    if (result != null) {
                        try {
                            //Load Source
                            File outputFile = new File(((YoSupervisoAPP)getApplication()).getFileStorage().
                                    getFolder(currentFolder), presenter.getNewPictureName());
                            new CopyPictureTask(NewNotasActivity.this,
                                    getContentResolver().openInputStream(result), new FileOutputStream(outputFile),true).execute();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

    /*GET TO CATEGORIA NOTA ACTIVITY*/
    ActivityResultLauncher<Intent> notaLauncher;
    {
        notaLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.b() == RESULT_OK){
                    Intent intent=result.a();
                    // Expects at least three entries: title, body and partida. An empty partida
                    // falls back to the partida currently selected in the spinner.
                    String[] data=intent.getStringArrayExtra("nota_result_key");

                    String partida=data[2].isEmpty()? selectedPartida : data[2];
                    // addNota updates the shown list, and saveNota writes the same values to the
                    // repository. Both get identical arguments so the screen and the stored data
                    // match.
                    presenter.addNota(data[0],data[1],partida);
                    presenter.saveNota(notaDao,currentFolder,data[0],data[1],partida);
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
                // The intent is read before the result check because the cancel branch also
                // inspects its extras. Here it may be null, and the check further down covers
                // that.
                Intent intent=result.a();
                if (result.b() == RESULT_OK){

                    // If an interstitial is already loaded, the counter nota is added only when
                    // the ad callback fires, so nothing is saved until that happens. Without a
                    // loaded ad, the nota is saved at once and a new ad is requested for the next
                    // count.
                    if (counterInterstitial!=null){
                        counterInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void d() {
                            String title=intent.getStringExtra("COUNTER-TITLE");
                            String partida=intent.getStringExtra("COUNTER-DEFAULT-TO-SAVE");
                            // Replaces the two characters backslash and N with a real newline. For
                            // example, "a\Nb" becomes two lines, "a" and "b". A missing
                            // COUNTER-BODY extra would throw here.
                            String body=intent.getStringExtra("COUNTER-BODY").replace("\\N","\n");

                            presenter.addNota(title,body,partida);
                            presenter.saveNota(notaDao,currentFolder,title,body,partida);
                            counterInterstitial = null;
                        }
                    });
                        counterInterstitial.show(NewNotasActivity.this);
                    }else{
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

                        presenter.addNota(title,body,partida);
                        presenter.saveNota(notaDao,currentFolder,title,body,partida);
                    }
                }else{
                    // A cancelled count only shows a toast when the extra asks for it. No nota is
                    // added in that case.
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
            if (result.b() == RESULT_OK){
                presenter.loadPartidas(notaDao,partidaData, currentFolder,getString(R.string.partida_general));
            }
        }
    });

    public ActivityResultLauncher<Intent> effectsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.b() == RESULT_OK){
                presenter.onEffectsApplied();
                // The last two flags mark this as an effects change, where cameraLauncher passes
                // them as a main picture change.
                presenter.saveNotaChanges(notaDao,currentFolder,"",false,true);
            }else{
                // Any non-OK result, including the user backing out, discards the applied effects
                // for the selected nota.
                presenter.discardEffects(fileStorage, currentFolder);
            }
        }
    });

    /*BANNER ADS*/

    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Converts physical pixels to density-independent pixels for the adaptive banner width.
        // For example, 1080 px at density 2.625 gives 411 dp, with the fraction truncated.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.c(this, adWidth);
    }
    private void loadBanner() {
        // Load an ad into the AdView that is the width of the screen.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    //Utilities
    private int countInList(List<String> list,String... values){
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
        --extraPicCounter;
        // Reset before saving, so -1 is never stored and the next cycle starts from 5 again.
        if (extraPicCounter<0){
            extraPicCounter=5;
            ((YoSupervisoAPP)getApplication()).getPreferences().edit().
                    putInt(getString(R.string.to_show_extra_pic),extraPicCounter).apply();
            // With gallery pictures disabled the camera opens directly. Otherwise the popup lets
            // the user choose, and onMenuItemClick handles the choice.
            if (!((YoSupervisoAPP) getApplication())
                    .getPreferences().getBoolean("com.example.projectlogbook.allow_galery_pictures",false)){
                FileStorage fileStorage = ((YoSupervisoAPP)getApplication()).getFileStorage();
                File photoFile = new File(fileStorage.getFolder(currentFolder), presenter.getNewPictureName());
                Uri uri = FileProvider.getUriForFile(this,
                        getResources()
                                .getString(R.string.authority), photoFile);
                cameraUriLauncher.launch(uri);

            }else{
                PopupMenu popupMenu = new PopupMenu(this,view);
                popupMenu.b().inflate(R.menu.takepicture_menu,popupMenu.a());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.d();
            }
        }else if(extraPicCounter==0){
            if (extraPicInterstitial != null) {
                extraPicInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void d() {
                        ((YoSupervisoAPP)getApplication()).getPreferences().edit().
                                putInt(getString(R.string.to_show_extra_pic),extraPicCounter).apply();
                        if (!((YoSupervisoAPP) getApplication())
                                .getPreferences().getBoolean("com.example.projectlogbook.allow_galery_pictures",false)){
                            FileStorage fileStorage = ((YoSupervisoAPP)getApplication()).getFileStorage();
                            File photoFile = new File(fileStorage.getFolder(currentFolder), presenter.getNewPictureName());
                            Uri uri = FileProvider.getUriForFile(NewNotasActivity.this,
                                    getResources()
                                            .getString(R.string.authority), photoFile);
                            cameraUriLauncher.launch(uri);

                        }else{
                            PopupMenu popupMenu = new PopupMenu(NewNotasActivity.this,view);
                            popupMenu.b().inflate(R.menu.takepicture_menu,popupMenu.a());
                            popupMenu.setOnMenuItemClickListener(NewNotasActivity.this);
                            popupMenu.d();
                        }
                        // Cleared after use because a shown interstitial is not shown again. The
                        // next pass through the else branch loads a fresh one.
                        extraPicInterstitial=null;
                    }
                });
                extraPicInterstitial.show(NewNotasActivity.this);
            }
        }else{
            // Any count above 0 preloads the ad if none is held, so it is ready by the time the
            // counter reaches 0.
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
                FileStorage fileStorage = ((YoSupervisoAPP)getApplication()).getFileStorage();
                File photoFile = new File(fileStorage.getFolder(currentFolder), presenter.getNewPictureName());
                Uri uri = FileProvider.getUriForFile(this,
                        getResources()
                                .getString(R.string.authority), photoFile);
                cameraUriLauncher.launch(uri);
            }else{
                PopupMenu popupMenu = new PopupMenu(this,view);
                popupMenu.b().inflate(R.menu.takepicture_menu,popupMenu.a());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.d();
            }
        }
        ((YoSupervisoAPP)getApplication()).getPreferences().edit().
                putInt(getString(R.string.to_show_extra_pic),extraPicCounter).apply();
    }

    //Interface Methods Override

    @Override
    public ArrayList<String> getPartidaNames() {
        // Copies the spinner entries in display order into a new list. Changing the returned list
        // does not touch the spinner.
        ArrayList<String> partidas=new ArrayList<>();
        ArrayAdapter<String> adapter=(ArrayAdapter<String>) partidaSpinner.getAdapter();
        for (int i = 0; i <adapter.getCount(); i++) {
            partidas.add(i, adapter.getItem(i));
        }
        return partidas;
    }
    @Override
    public void setNotasAdapter(NotasData nota) {
        FileStorage fileStorage = ((YoSupervisoAPP)getApplication()).getFileStorage();
        NotasAdapter notaAdapter=new NotasAdapter(nota,fileStorage, currentFolder,this,presenter);
        notasRecycler.setAdapter(notaAdapter);
    }
    @Override
    public void notifyItemRemoved(int position) {
        notasRecycler.getAdapter().k(position);
    }
    @Override
    public void setNotaPartida(String partida) {
        presenter.changeNotaPartida(partida);
    }
    @Override
    public void deleteNota(int position) {
        presenter.deleteNota(notaDao,currentFolder,selectedPartida,position);
        presenter.removeNota(position);
    }

    @Override
    public void selectPartida(String partida) {
        // Selecting the partida already shown cannot go through the spinner, because setting the
        // same position does not call onItemSelected again.
        if (partida.equals(partidaSpinner.getSelectedItem().toString())){
            notasRecycler.getAdapter().l(0);
            notasRecycler.h1(0);
        }else{
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) partidaSpinner.getAdapter();
            int position = adapter.getPosition(partida);
            // A position of -1 means the partida is not in the spinner yet. It is added through
            // the presenter and then selected.
            if (position != -1) {
                partidaSpinner.setSelection(position);
            }else{
                presenter.addPartida(notaDao,currentFolder,partida, partidaData);
                partidaSpinner.setSelection(adapter.getPosition(partida));
            }
        }
    }

    @Override
    public void onCounterChoice(boolean isContador) {
        // Routes the taken picture either into the extra pictures or into the main picture,
        // matching the two camera launchers.
        if (isContador){
            presenter.onExtraPictureTaken();
            presenter.saveExtraPicture(notaDao,currentFolder);
        }else{
            presenter.onMainPictureTaken();
            presenter.saveNotaChanges(notaDao,currentFolder,"",true,false);
        }
    }

    @Override
    public void saveRainNota(final RainEffect.ApiData dataApi,
                             final RainEffect.CalcData calcData,
                             final RainEffect.Params params,
                             final String title) {
        // Same pattern as the counter flow. With a loaded ad, the rain nota is built and saved
        // only in the ad callback. Otherwise it is saved at once and an ad is loaded for the next
        // time.
        if (rainInterstitial != null) {
            rainInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void a() {
                    super.a();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                }


                @Override
                public void d() {
                    RainEffect effect=new RainEffect(dataApi,calcData,params);
                    Nota nota_lluvia=effect.createNota(title);
                    presenter.addNota(nota_lluvia.getTitle(),nota_lluvia.getBody(),nota_lluvia.getPartida());
                    presenter.saveNota(notaDao, currentFolder,nota_lluvia.getTitle(),nota_lluvia.getBody(),nota_lluvia.getPartida());
                    rainInterstitial = null;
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
            RainEffect effect=new RainEffect(dataApi,calcData,params);
            Nota nota_lluvia=effect.createNota(title);
            presenter.addNota(nota_lluvia.getTitle(),nota_lluvia.getBody(),nota_lluvia.getPartida());
            presenter.saveNota(notaDao, currentFolder,nota_lluvia.getTitle(),nota_lluvia.getBody(),nota_lluvia.getPartida());
        }

    }

    @Override
    public void setShareBody(boolean shareBody) {
        ((YoSupervisoAPP)getApplication()).getPreferences().edit().
                putBoolean("com.example.yosuperviso.share_body",shareBody).apply();
    }

    @Override
    public void updatePartidaSpinner(List<String> partidasList, String pickedItem) {
        List<String> spinner_partidas=new ArrayList<>(partidasList);
        // The picked item is appended if missing, so the getPosition call below never returns -1.
        // The selection then leads to onItemSelected and reloads that partida's notas.
        if (!spinner_partidas.contains(pickedItem)){
            spinner_partidas.add(pickedItem);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                spinner_partidas.toArray(new String[spinner_partidas.size()]));
        partidaSpinner.setAdapter(adapter);
        partidaSpinner.setSelection(adapter.getPosition(pickedItem));
    }
    @Override
    public void notifyNotaChanged(int position) {
        notasRecycler.getAdapter().n(position);
    }
    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.addButton){
            Intent intent=new Intent(this, CategoriaNotaActivity.class);
            notaLauncher.launch(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notas_layout);

        partidaSpinner = findViewById(R.id.partidaSpinner);
        notasRecycler=findViewById(R.id.notasRecyclerView);
        addButton=findViewById(R.id.addButton);

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        V0().r(false);

        /*BANNER ADS SET UP*/

        //Set up the ad container and view.
        bannerContainer = findViewById(R.id.banner_container);
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.catalogo_banner));
        bannerContainer.addView(adView);
        loadBanner();

        // Restores the extra picture counter, defaulting to 5 on first use.
        extraPicCounter=((YoSupervisoAPP)getApplication()).getPreferences().getInt(getString(R.string.to_show_extra_pic),5);
        fileStorage=((YoSupervisoAPP) getApplication()).getFileStorage();
        currentFolder= ((YoSupervisoAPP)getApplication()).getCurrentFolder();
        selectedPartida=((YoSupervisoAPP)getApplication()).getSelectedPartida();
        //InitDatabase
        RoomAppDatabase appDatabase = ((YoSupervisoAPP) getApplication()).getDatabase();
        notaDao=new ObraRepositoryImpl(appDatabase);

        // currentFolder, notaDao and partidaData must be set before the presenter's loadPartidas
        // call below, which receives all three.
        partidaData=((YoSupervisoAPP)getApplication()).getPartidaData(currentFolder);

        // Preloads all four interstitials. A failed load leaves the field null, and every use
        // checks for null before showing.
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
        presenter=new NotasPresenter(this,((YoSupervisoAPP) getApplication()).getPreferences());
        presenter.loadPartidas(notaDao,partidaData, currentFolder,getString(R.string.partida_general));

        partidaSpinner.setOnItemSelectedListener(this);
        notasRecycler.setLayoutManager(new LinearLayoutManager(this));
        addButton.setOnClickListener(this);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Also stored in the application, so the chosen partida is kept when this activity is
        // recreated, since onCreate reads it back from there.
        this.selectedPartida=partidaSpinner.getItemAtPosition(position).toString();
        ((YoSupervisoAPP)getApplication()).setSelectedPartida(selectedPartida);
        presenter.loadNotas(notaDao,currentFolder,selectedPartida);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.picture_from_file) {
            // The same popup serves both main and extra pictures. The presenter's isExtraPicture
            // flag decides which launcher pair receives the result.
            ActivityResultLauncher<String> pictureLauncher=presenter.isExtraPicture()?galleryReplacePicker:galleryPicker;
            pictureLauncher.launch("image/*");
        } else if (itemId == R.id.picture_from_camera) {
            FileStorage fileStorage = ((YoSupervisoAPP)getApplication()).getFileStorage();
            File photoFile = new File(fileStorage.getFolder(currentFolder), presenter.getNewPictureName());
            Uri photoUri = FileProvider.getUriForFile(this,
                    getResources()
                            .getString(R.string.authority), photoFile);
            ActivityResultLauncher<Uri> pictureLauncher=presenter.isExtraPicture()?cameraUriLauncher:cameraLauncher;
            pictureLauncher.launch(photoUri);
        }else{
            return false;
        }
        return true;
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Re-sends the spinner's current selection so the nota list is still loaded.
        onItemSelected(parent,parent.getSelectedView(),parent.getSelectedItemPosition(),parent.getSelectedItemId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        if (id == R.id.go_contador){
            intent=new Intent(this, ContadorActivity.class);
            counterLauncher.launch(intent);
        }else if (id == R.id.go_lluvias){
            LluviaDialog setLluvia=new LluviaDialog();
            setLluvia.Q1(M0(),"LLUVIA-DIALOG");
        }else if (id == R.id.admin_partidas){
            ArrayList<String> partidas=presenter.getPartidas();
            String partida=getString(R.string.partida_general);
            // The admin screen opens only when there is at least one partida besides the general
            // one and the two fixed ones. For example, the list [general, "LLUVIAS Y EFECTOS"] has
            // size 2 and count 2, so only the toast is shown.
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


        // Returns the superclass result even for handled items.
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void setCreateRain(boolean create_rain) {
        presenter.setCreateRain(create_rain);
    }

    @Override
    public void refreshNota(int position) {
        notasRecycler.getAdapter().k(position);
    }

    @Override
    public void loadObras() {
        // Uses its own repository instance. The result arrives through ObrasLoadListener.
        ObraRepositoryImpl repository = new ObraRepositoryImpl(((YoSupervisoAPP)getApplication()).getDatabase());
        LoadObrasTask task=new LoadObrasTask(repository, this);
        task.execute();
    }

    @Override
    public void showPartidaResults(List<String> results,List<Long> durations) {}

    @Override
    public void showTakeExtraPicturesOptions(View view) {
        extraPicView=view;
        takeExtraPicture(view);
    }

    @Override
    public void showTakePictureOptions(View view) {

        if (!((YoSupervisoAPP) getApplication())
                .getPreferences().getBoolean("com.example.projectlogbook.allow_galery_pictures",false)){
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            FileStorage fileStorage = ((YoSupervisoAPP)getApplication()).getFileStorage();

            // The camera is launched only if some app handles ACTION_IMAGE_CAPTURE. With none,
            // tapping does nothing. The intent is only used for this check, and the launch goes
            // through cameraLauncher.
            if (intent.resolveActivity(getPackageManager()) != null) {

                File photoFile = new File(fileStorage.getFolder(currentFolder), presenter.getNewPictureName());

                Uri uri = FileProvider.getUriForFile(this,
                        getResources()
                                .getString(R.string.authority), photoFile);
                cameraLauncher.launch(uri);
            }
        }else{
            PopupMenu popupMenu = new PopupMenu(this,view);
            popupMenu.b().inflate(R.menu.takepicture_menu,popupMenu.a());
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.d();
        }

    }

    @Override
    public void shareNota(String part) {
        FileStorage fileStorage = ((YoSupervisoAPP)getApplication()).getFileStorage();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The wildcard type lets images, video and text go out through the same intent.
        sendIntent.setType("*/*");
        // The part key picks what is shared. The main picture is attached only when the selected
        // nota has one. With an empty name, only the optional body text is sent.
        if (part.equalsIgnoreCase("com.example.yosuperviso.pricial_choosed")){
            if (!presenter.getSelectedNota().getMainPicture().isEmpty()){
                File imagePropertiesFile = new File(fileStorage.getFolder(currentFolder),
                        presenter.getPictureWithProperties(fileStorage, currentFolder,
                                presenter.getSelectedNota().getMainPicture()));
                imagePropertiesFile= ImageCompressor.compress(imagePropertiesFile,95);
                Uri uri = FileProvider.getUriForFile(this,
                        getResources()
                                .getString(R.string.authority), imagePropertiesFile);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

            }
        }else if (part.equalsIgnoreCase("com.example.yosuperviso.all_choosed")){
            // Sharing everything switches to ACTION_SEND_MULTIPLE with the main picture first and
            // then each extra picture in order. Each is compressed at quality 95 before it is
            // attached.
            sendIntent=new Intent(Intent.ACTION_SEND_MULTIPLE);
            sendIntent.setType("*/*");

            File imagePropertiesFile = new File(fileStorage.getFolder(currentFolder),
                    presenter.getPictureWithProperties(fileStorage, currentFolder,
                            presenter.getSelectedNota().getMainPicture()));
            imagePropertiesFile= ImageCompressor.compress(imagePropertiesFile,95);
            Uri u_picture = FileProvider.getUriForFile(this,
                    getResources()
                            .getString(R.string.authority), imagePropertiesFile);
            ArrayList<Uri> sendList=new ArrayList<>();
            sendList.add(u_picture);

            for (String picture: presenter.getSelectedNota().getExtraPictures()) {
                imagePropertiesFile = new File(fileStorage.getFolder(currentFolder),
                        presenter.getPictureWithProperties(fileStorage, currentFolder,
                                picture));
                imagePropertiesFile= ImageCompressor.compress(imagePropertiesFile,95);
                Uri uri = FileProvider.getUriForFile(this,
                        getResources()
                                .getString(R.string.authority), imagePropertiesFile);
                sendList.add(uri);
            }

            sendIntent.putExtra(Intent.EXTRA_STREAM, sendList);

        }else if (part.equalsIgnoreCase("com.example.yosuperviso.video_choosed")){
            File file = new File(fileStorage.getFolder(currentFolder),
                    presenter.getSelectedNota().getVideo());

            Uri uri = FileProvider.getUriForFile(this,
                    getResources()
                            .getString(R.string.authority), file);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // The body is added only when the preference saved by setShareBody is on.
        if(((YoSupervisoAPP)getApplication()).getPreferences().getBoolean("com.example.yosuperviso.share_body",false)){
            sendIntent.putExtra(Intent.EXTRA_TEXT, presenter.getSelectedNota().getBody());
        }
        if (getPackageManager()!=null){
            startActivity(sendIntent);
        }
    }
    @Override
    public void updateNota(int position,String duration) {
        presenter.updateNotaDuration(position,duration);
        presenter.saveNotaChanges(notaDao,currentFolder,duration,false,false);
    }

}
