/*
 * Drives the app's main screen: it loads the stored obras into a spinner, keeps the application's
 * current obra in step with the selection, and sends each button to a dialog, another screen or a
 * file picker. Dialog and task results come back through the listener callbacks this activity
 * implements, such as onLoaded, onObraNameEntered and onCatalogoNameChosen. One interstitial ad is
 * kept in a shared field, loaded in onCreate and reloaded when it is missing. Countdowns saved in
 * the application preferences decide when that ad is shown before going on. Photo capture and CSV
 * import use activity result launchers whose callbacks read state left by the methods that started
 * them.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.brinolio.trazamicurva.outter.views.AboutAdelerActivity;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.NewObraDialog;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.ReviewAppDialog;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.SavePictureDialog;
import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.tasks.NormalizeNamesTask;
import com.telvovex.projectLogbook.OutterLayer.tasks.LoadListsTask;
import com.telvovex.projectLogbook.OutterLayer.store.LogbookStore;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.storage.BudgetLoader;
import app.storage.ProjectStorage;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * The list loading task, the name normalizing task and three dialogs all report back through these
 * interfaces, so their results land in the methods below.
 */
public class NewMainActivity extends AppCompatActivity implements LoadListsTask.ListsCallback, NewObraDialog.ObraDialogListener,
        SavePictureDialog.SavePictureListener, ReviewAppDialog.ReviewAppListener,
        NormalizeNamesTask.NamesCallback {
    /**
     * Obra names as given by the load task; the spinner's ArrayAdapter is built over this same
     * list, so names added through the adapter also appear here. Null until onLoaded runs.
     */
    private List<String> obraNames;
    private Spinner obraSpinner;
    private LogbookStore obraRepo;
    private ProjectStorage catalogoRepo;
    /**
     * Modification times matched by index to obraNames, also set by onLoaded and null before it.
     */
    private List<Long> modifiedTimes = null;
    /**
     * The one ad shared by all click handlers; null when none is loaded. Each dismiss callback
     * sets it back to null, and handlers request a new one whenever they find it null.
     */
    private InterstitialAd interstitialAd = null;
    /**
     * Photo clicks left before the interstitial; read from preferences (default 8) and written
     * back after each click.
     */
    private int fotoInterstitialCount;
    /**
     * Catalogo clicks left before the interstitial; read from preferences (default 3) and written
     * back after each click.
     */
    private int catalogoInterstitialCount;
    /**
     * File prepared for the pending photo, kept so the camera result callback can delete it when
     * capture fails.
     */
    private File pictureFile = null;
    /**
     * Catalogo name of the pending photo; empty until onCatalogoNameChosen sets it, and the result
     * callback does nothing while it is empty.
     */
    private String pendingPictureName = "";

    /**
     * Receives the stored obras from the LoadListsTask started in onCreate. An empty list switches
     * the screen to its first-run texts and hides the obra controls. In every case the spinner is
     * filled and set to the obra the application remembers as current.
     */
    @Override
    public void onLoaded(List<String> obrasInRepo, List<Long> modifiedTimes) {
        this.obraNames = obrasInRepo;
        this.modifiedTimes = modifiedTimes;
        if (obrasInRepo.isEmpty()) {
            TextView obraName = (TextView) findViewById(R.id.obraDataLabel);
            obraName.setText(R.string.add_new_obra);
            TextView obraChooseTiltle = (TextView) findViewById(R.id.obraChooseLabel);
            obraChooseTiltle.setText(R.string.just_started_choose);
            findViewById(R.id.obraChooseLabel).setVisibility(View.GONE);
            findViewById(R.id.all_obra_layout).setVisibility(View.GONE);
            TextView summary = (TextView) findViewById(R.id.textView2);
            summary.setText(getText(R.string.import_if_obras_label));
        }
        // Built over the obrasInRepo list itself rather than a copy, which is what lets
        // onObraNameEntered extend obraNames by adding to the adapter.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, obrasInRepo);
        obraSpinner.setAdapter(spinnerAdapter);
        String current_obra = ((YoSupervisoAPP) getApplication()).getCurrentObra();
        obraSpinner.setSelection(spinnerAdapter.getPosition(current_obra));
    }

    /**
     * Nothing to do when a dialog closes without a result.
     */
    @Override
    public void onDialogDismissed() {
    }

    @Override
    public void onNoFolderSelected() {
        Toast.makeText(this,getString(R.string.nof_folder_selected),Toast.LENGTH_SHORT).show();
    }

    /**
     * params[0] is the obra name formatted into the confirmation toast; modifiedTimes must already
     * be set by onLoaded for the add to work.
     */
    @Override
    public void insertAtTop(String... params) {
        String success = String.format(getString(R.string.new_obra_added), params[0]);
        modifiedTimes.add(0L);
        Toast.makeText(this, success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called with the catalogo name picked in SavePictureDialog. Creates the picture file for the
     * selected obra through catalogoRepo and wraps it in a content URI from the FileProvider
     * authority so the camera app can write to it. If createPicture throws IOException the file
     * stays null and no camera is launched.
     */
    @Override
    public void onCatalogoNameChosen(String catalogoName) {
        File pictureFile = null;
        Uri photoURI = null;
        try {
            String obra = obraSpinner.getSelectedItem().toString();
            pictureFile = catalogoRepo.createPicture(obra, catalogoName);

            photoURI = FileProvider.getUriForFile(NewMainActivity.this,
                    getResources().getString(R.string.authority),
                    pictureFile);
        } catch (IOException ex) {
        }
        // The file and name are saved only when a capture really starts, since the result callback
        // relies on both.
        if (pictureFile != null) {
            this.pictureFile = pictureFile;
            this.pendingPictureName = catalogoName;
            takePictureLauncher.launch(photoURI);
        }
    }

    /**
     * Normalizes the name: "  casa azul " becomes "CASA AZUL" after toUpperCase and trim, then
     * "CASA_AZUL". Only the normalized form is checked and stored, so names that differ just in
     * case, outer spaces or spaces versus underscores count as duplicates.
     */
    @Override
    public void onObraNameEntered(String newObraName) {
        newObraName = newObraName.toUpperCase().trim().replace(" ", "_");
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) obraSpinner.getAdapter();
        if (obraNames.contains(newObraName)) {
            Toast.makeText(this, R.string.no_duplicate_obra, Toast.LENGTH_SHORT).show();
        } else {
            // NormalizeNamesTask stores the obra in the background while the adapter is updated at
            // once; since the adapter wraps obraNames, adding to it keeps the duplicate check
            // current for the next name.
            NormalizeNamesTask addObraTask = new NormalizeNamesTask(obraRepo, this, catalogoRepo);
            addObraTask.execute(newObraName);
            adapter.add(newObraName);
            obraSpinner.setSelection(adapter.getPosition(newObraName));
        }
    }

    /**
     * Opens the app's store page through a market: URI; when no activity handles that scheme,
     * startActivity throws ActivityNotFoundException and the same page is opened as a web URL
     * instead.
     */
    @Override
    public void rateApp() {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(String.format("market://details?id=%s", appPackageName))));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s",
                            appPackageName))));
        }
    }

    /**
     * Sets up the screen in order: repositories, toolbar, spinner and list load, review countdown,
     * listeners, interstitial counters and the first ad request. The launchers are registered as
     * field initializers, before this runs, as registerForActivityResult requires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_main);
        obraRepo = new RoomLogbookStore(((YoSupervisoAPP) getApplication()).getDatabase());
        catalogoRepo = ((YoSupervisoAPP) getApplication()).getExternalFilesRepo();
        /* Loading our tool bar */
        Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);

        obraSpinner = (Spinner) findViewById(R.id.obrasSpinner);
        // Loading runs as a task, so obraNames and modifiedTimes stay null until its onLoaded
        // callback; handlers that use them rely on it having finished.
        LoadListsTask loadObrasInRepo = new LoadListsTask(obraRepo, this);
        loadObrasInRepo.execute();

        // Review countdown, 8 when nothing is saved. Each onCreate takes one off; at zero the
        // review dialog is shown and the count restarts at a random 10 to 19. Example: a stored 1
        // becomes 0, the dialog shows, and a value such as 14 is saved. The count is saved again
        // after the branch, which in the dialog case writes the same value twice.
        int toToShow = ((YoSupervisoAPP) getApplication()).getPreferences().getInt(getString(R.string.to_show_review_app), 8);
        toToShow--;
        Log.d("REVIEW", String.valueOf(toToShow));
        if (toToShow == 0){
            toToShow = (new Random()).nextInt(10) + 10;
            ((YoSupervisoAPP) getApplication()).getPreferences().edit().putInt(getString(R.string.to_show_review_app),toToShow).apply();
            ReviewAppDialog reviewDialog = new ReviewAppDialog();
            reviewDialog.show(getSupportFragmentManager(), "review_app");
        }
        ((YoSupervisoAPP) getApplication()).getPreferences().edit().putInt(getString(R.string.to_show_review_app),toToShow).apply();

        // Each selection is saved as the application's current obra, and the catalogo buttons are
        // laid out for whether that obra has a catalogo.
        obraSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((YoSupervisoAPP) getApplication()).setCurrentObra(obraSpinner.getSelectedItem().toString());
                // The layout hidden for an empty list in onLoaded comes back once any obra is
                // selected.
                if (findViewById(R.id.all_obra_layout).getVisibility() == View.GONE) {
                    findViewById(R.id.obraChooseLabel).setVisibility(View.VISIBLE);
                    findViewById(R.id.all_obra_layout).setVisibility(View.VISIBLE);
                }
                // Without a catalogo only the add button stays visible, with weight 1 and the add
                // label.
                if (!catalogoRepo.hasCatalog(obraSpinner.getSelectedItem().toString())){
                    findViewById(R.id.catalogoButton).setVisibility(View.GONE);
                    Button catalogo_button = (Button) findViewById(R.id.newCatalogoButton);
                    catalogo_button.setText(R.string.add_new_catalogo);
                    LinearLayout.LayoutParams lp =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    1f);
                    catalogo_button.setLayoutParams(lp);
                }
                else {
                    // With a catalogo both buttons show, the open button with weight 1 and the add
                    // button with weight 2 and the update label.
                    findViewById(R.id.catalogoButton).setVisibility(View.VISIBLE);
                    Button catalogo_add = (Button) findViewById(R.id.newCatalogoButton);
                    catalogo_add.setText(R.string.update_catalogo_label);
                    LinearLayout.LayoutParams lp =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    1f);
                    LinearLayout.LayoutParams lp2 =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    2f);
                    findViewById(R.id.catalogoButton).setLayoutParams(lp);
                    catalogo_add.setLayoutParams(lp2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        /* Assign the appropriate click handlers to each button */
        Button newObraButton = (Button) findViewById(R.id.newObraButton);
        // Each handler is a method reference to one of the private click methods below.
        newObraButton.setOnClickListener(this::onNewObraClick);
        findViewById(R.id.bitacoraButton).setOnClickListener(this::onBitacoraClick);
        findViewById(R.id.catalogoButton).setOnClickListener(this::onCatalogoClick);
        findViewById(R.id.newCatalogoButton).setOnClickListener(this::onNewCatalogoClick);
        findViewById(R.id.generalInfoButton).setOnClickListener(this::onGeneralInfoClick);
        findViewById(R.id.takePictureButton).setOnClickListener(this::onTakePictureClick);
        findViewById(R.id.createReportButton).setOnClickListener(this::onCreateReportClick);
        findViewById(R.id.adminObrasButton).setOnClickListener(this::onAdminObrasClick);

        /* initialize our interstitial stuff */
        fotoInterstitialCount = ((YoSupervisoAPP) getApplication()).getPreferences().getInt(getString(R.string.to_show_foto_interstitial), 8);
        // Both counters persist across restarts through preferences; a value at or below zero read
        // here is reset after the next click.
        catalogoInterstitialCount = ((YoSupervisoAPP) getApplication()).getPreferences().getInt(getString(R.string.to_show_catalogo_interstitial), 3);

        /* run our request for interstitial */
        InterstitialAd.load(
                this,
                getString(R.string.main_interstitial),
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    // A failed preload leaves the field null, and the click handlers request again
                    // later.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd2) {
                        interstitialAd = interstitialAd2;
                    }
                });
    }

    /**
     * Inflates menu_adeler as the toolbar's options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_adeler, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The adeler case has no return or break, so after starting AboutAdelerActivity it goes on
        // into the default and returns the superclass result.
        switch (item.getItemId()) {

            case R.id.adeler_menu:
                startActivity(new Intent(NewMainActivity.this, AboutAdelerActivity.class));

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Shows NewObraDialog, placing an interstitial before it when the spinner holds an odd number
     * of obras: with 3, (3 + 1) % 2 is 0 and the ad path runs; with 0 or 2 the dialog opens at
     * once.
     */
    private void onNewObraClick(View view) {
        /* Crate our dialog instances that will do the main work */
        DialogFragment newObraDialog;
        /* on every other new obra, a loaded interstitial is shown before the dialog */
        if ((obraSpinner.getAdapter().getCount() + 1) % 2 == 0) {
            /* if we have a created interstitial we should show it */
            if (interstitialAd != null) {
                // The dialog is then opened only from the ad callbacks, so the method returns
                // right after show rather than opening it a second time.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        NewObraDialog newObraDialog = new NewObraDialog();
                        newObraDialog.show(getSupportFragmentManager(),"NEW-OBRA-DIALOG");
                    }
                    // A loaded ad that fails to show goes on as if it had been dismissed.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdDismissedFullScreenContent();
                    }
                });
                interstitialAd.show(this);
                return;
            } else {
                // No ad is ready: a new one is requested for later clicks and the dialog opens
                // without waiting for it.
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                InterstitialAd.load(
                        this,
                        getString(R.string.main_interstitial),
                        adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd2) {
                                interstitialAd = interstitialAd2;
                            }
                        });
                newObraDialog = new NewObraDialog();

            }
        } else {
            newObraDialog = new NewObraDialog();
        }
        newObraDialog.show(getSupportFragmentManager(), "NEW-OBRA-DIALOG");
    }

    /**
     * Opens NewNotasActivity with no extras.
     */
    private void onBitacoraClick(View view) {
        Intent bitacoraActivity = new Intent(this, NewNotasActivity.class);
        startActivity(bitacoraActivity);
    }

    /**
     * By default every third catalogo click tries to show the interstitial before
     * NewCatalogoActivity. Example: the count goes 3 to 2, then 1, and the third click takes it to
     * 0, runs the ad path and resets it to 3.
     */
    private void onCatalogoClick(View view) {
        Intent catalogoActivity;
        catalogoInterstitialCount--;
        if (catalogoInterstitialCount == 0) {
            /* if we have created interstitial show it */
            if (interstitialAd != null) {
                // With an ad, NewCatalogoActivity starts from the dismiss callback, so the user
                // reaches it only after the ad closes or fails to show.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        startActivity(new Intent(NewMainActivity.this, NewCatalogoActivity.class));
                    }
                    // A loaded ad that fails to show goes on as if it had been dismissed.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdDismissedFullScreenContent();
                    }
                });
                interstitialAd.show(this);
            } else {
                // At zero but with no loaded ad, a request is made and the activity starts right
                // away; the threshold is still used up, since the counter resets below.
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                InterstitialAd.load(
                        this,
                        getString(R.string.main_interstitial),
                        adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd2) {
                                interstitialAd = interstitialAd2;
                            }
                        });
                catalogoActivity = new Intent(this, NewCatalogoActivity.class);
                startActivity(catalogoActivity);
            }
        } else {
            // Between thresholds a missing ad is requested so one can be ready when the count
            // reaches zero.
            if (interstitialAd == null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                InterstitialAd.load(
                        this,
                        getString(R.string.main_interstitial),
                        adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd2) {
                                interstitialAd = interstitialAd2;
                            }
                        });
            }
            catalogoActivity = new Intent(this, NewCatalogoActivity.class);
            startActivity(catalogoActivity);
        }
        /* reset our interstitial counter */
        if (catalogoInterstitialCount <= 0) {
            // Covers the zero just reached and any value at or below zero read from preferences.
            catalogoInterstitialCount = 3;
        }
        ((YoSupervisoAPP)getApplication()).getPreferences().edit().putInt(getString(R.string.to_show_catalogo_interstitial),catalogoInterstitialCount).apply();
    }

    /**
     * Opens the system content picker filtered to text/csv; the chosen file goes to
     * importCatalogoLauncher.
     */
    private void onNewCatalogoClick(View view) {
        importCatalogoLauncher.launch("text/csv");
    }

    /**
     * Opens GeneralInfoActivity with no extras.
     */
    private void onGeneralInfoClick(View view) {
        Intent generalInfoActivity = new Intent(this, GeneralInfoActivity.class);
        startActivity(generalInfoActivity);
    }

    /**
     * Same countdown as onCatalogoClick with a period of 8: the pre-decrement in the test means
     * the eighth click itself reaches zero and shows a loaded ad before SavePictureDialog; other
     * clicks open the dialog at once.
     */
    private void onTakePictureClick(View view) {
        /* run our request for interstitial */
        if (--fotoInterstitialCount == 0) {
            /* if we have a created interstitial we should show it */
            if (interstitialAd != null) {
                // The dismiss callback saves the count again, but it runs after this method has
                // already reset and saved it, so it stores the reset value.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        SavePictureDialog takePictureDialog = new SavePictureDialog();
                        takePictureDialog.show(getSupportFragmentManager(), "SAVE-PICTURE-DIALOG");
                        ((YoSupervisoAPP) getApplication()).getPreferences().edit().putInt(getString(R.string.to_show_foto_interstitial), fotoInterstitialCount).apply();
                    }
                    // A loaded ad that fails to show goes on as if it had been dismissed.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdDismissedFullScreenContent();
                    }
                });
                interstitialAd.show(this);
            } else {
                // At zero with no loaded ad, one is requested and the dialog opens without an ad.
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                InterstitialAd.load(
                        this,
                        getString(R.string.main_interstitial),
                        adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd2) {
                                interstitialAd = interstitialAd2;
                            }
                        });
                /* Show our take picture dialog */
                SavePictureDialog takePictureDialog = new SavePictureDialog();
                takePictureDialog.show(getSupportFragmentManager(), "SAVE-PICTURE-DIALOG");
                ((YoSupervisoAPP) getApplication()).getPreferences().edit().putInt(getString(R.string.to_show_foto_interstitial), fotoInterstitialCount).apply();
            }
        } else {
            // Keeps an ad requested between thresholds so one can be ready on the eighth click.
            if (interstitialAd == null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                InterstitialAd.load(
                        this,
                        getString(R.string.main_interstitial),
                        adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd2) {
                                interstitialAd = interstitialAd2;
                            }
                        });
            }
            /* Show our take picture dialog */
            SavePictureDialog takePictureDialog = new SavePictureDialog();
            takePictureDialog.show(getSupportFragmentManager(), "SAVE-PICTURE-DIALOG");
        }
        /* reset our interstitial counter */
        if (fotoInterstitialCount <= 0) {
            // Resets the photo countdown to its full period of 8 after a threshold or a
            // non-positive stored value.
            fotoInterstitialCount = 8;
        }
        ((YoSupervisoAPP)getApplication()).getPreferences().edit().putInt(getString(R.string.to_show_foto_interstitial),fotoInterstitialCount).apply();
    }

    /**
     * Opens NewReportGeneratorActivity with no extras.
     */
    private void onCreateReportClick(View view) {
        Intent reportGeneratorActivity = new Intent(this, NewReportGeneratorActivity.class);
        startActivity(reportGeneratorActivity);
    }


    private void onAdminObrasClick(View view) {
        // Requires onLoaded to have run, as both lists are null or unset before that. The
        // lists are unboxed into arrays with matching indexes for the intent extras.
        long[] modifiedTimeArray = new long[modifiedTimes.size()];
        for (int i = 0; i < modifiedTimes.size(); i++){
            modifiedTimeArray[i] = modifiedTimes.get(i);
        }
        // Names and times go as two separate extras, matched by their index.
        String[] obrasArray = obraNames.toArray(new String[0]);
        Intent adminObrasActivity = new Intent(this, NewAdminObrasActivity.class);
        adminObrasActivity.putExtra("com.example.projectlogbook.obrasinrepo",obrasArray);
        adminObrasActivity.putExtra("com.example.projectlogbook.modifiedtimesinrepo",modifiedTimeArray);
        startActivity(adminObrasActivity);
        // finish() closes this screen once the admin screen has been started.
        finish();
    }

    /**
     * Handles the camera result for the file prepared in onCatalogoNameChosen. On success a toast
     * names the catalogo; on failure or cancel the prepared file is deleted, and its folder too
     * when nothing is left in it.
     */
    ActivityResultLauncher<Uri> takePictureLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean success) {
                    if (success) {
                        if (!pendingPictureName.isEmpty()){
                            String success_message = String.format(getString(R.string.picture_save_in_template),
                                    pendingPictureName);
                            Toast.makeText(NewMainActivity.this,success_message,Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!pendingPictureName.isEmpty()){
                            //Deleting the file that was saved
                            File containerDir = pictureFile.getParentFile();
                            // Keeps the parent reference first, since it is needed after the file
                            // is gone.
                            pictureFile.delete();
                            // The folder is removed only when empty, so other pictures already in
                            // it are kept.
                            if (containerDir.list().length == 0){
                                //Delete the folder that was supposed to be the container for the picture
                                containerDir.delete();
                            }
                        }
                    }
                }
            });

    /**
     * Receives the URI picked through onNewCatalogoClick; a null URI means the picker closed
     * without a file, and nothing happens.
     */
    ActivityResultLauncher<String> importCatalogoLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    if (uri != null) {
                        try {
                            // The reader only checks that the CSV can be parsed. The import below
                            // opens its own descriptor on the same uri. Each is closed once read.
                            ParcelFileDescriptor checked = getContentResolver().openFileDescriptor(uri, "r");
                            FileDescriptor fileDescriptor = checked.getFileDescriptor();
                            BudgetLoader csvReader = new BudgetLoader(fileDescriptor);
                            checked.close();
                            // A file with parse errors is reported and never imported, so the
                            // obra's current catalogo is left as it was.
                            if (csvReader.hasParseErrors()) {
                                Toast.makeText(NewMainActivity.this,getString(R.string.catalogo_unabled_to_read)
                                        ,Toast.LENGTH_SHORT).show();
                            } else {
                                // The success toast is shown once the import has run, and the
                                // catalogo buttons are then switched to their "has catalogo"
                                // layout.
                                ParcelFileDescriptor imported = getContentResolver().openFileDescriptor(uri, "r");
                                // Imports into the obra selected in the spinner when the result
                                // arrives.
                                catalogoRepo.importCatalogo(imported.getFileDescriptor(),
                                        obraSpinner.getSelectedItem().toString());
                                imported.close();
                                Toast.makeText(NewMainActivity.this,getString(R.string.catalogo_updated)
                                        ,Toast.LENGTH_SHORT).show();
                                findViewById(R.id.catalogoButton).setVisibility(View.VISIBLE);
                                Button addCatalogo = (Button) findViewById(R.id.newCatalogoButton);
                                addCatalogo.setText(R.string.update_catalogo_label);
                                LinearLayout.LayoutParams lp =
                                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                1f);
                                LinearLayout.LayoutParams lp2 =
                                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                2f);
                                findViewById(R.id.catalogoButton).setLayoutParams(lp);
                                addCatalogo.setLayoutParams(lp2);
                            }
                        } catch (IOException ex) {
                            // Any IOException raised in the block ends in this toast, and the
                            // button layout is left unchanged.
                            Toast.makeText(NewMainActivity.this,getString(R.string.catalogo_io_exception)
                                    ,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
    );

}
