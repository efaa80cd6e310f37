/*
 * Runs the screen that imports, exports and deletes obras, resizes the current obra's pictures,
 * and toggles a gallery preference. Each list button collects names from SelectionController and
 * shows an ObrasDialogFragment tagged with an action string. The dialog returns the picks through
 * executeOperation, which hands them to the presenter. The presenter answers through the
 * ActivityView callbacks, which hide the matching progress bar and show a toast. Resizing splits
 * each picture folder into three lists and runs one ImageCompressor per list on a three-thread
 * pool. onCreate needs the obra names and modified times as intent extras.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.storage.ProjectStorage;

import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.OutterLayer.views.ActivityView;
import com.telvovex.projectLogbook.OutterLayer.presenters.SelectionController;
import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.RoomAppDatabase;
import com.telvovex.projectLogbook.OutterLayer.tasks.ImageCompressor;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.NewObraDialog;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.ObrasDialogFragment;
import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is the activity to manage all the obras in the current repository
 */
public class NewAdminObrasActivity extends AppCompatActivity implements View.OnClickListener,
        ObrasDialogFragment.ObrasDialogListener, ActivityView, NewObraDialog.ObraDialogListener {
    /**
     * Built in onCreate from the intent's names and times; button taps and dialog results go
     * through it, and it reports back through the callbacks below.
     */
    private SelectionController presenter;
    private Button importButton, exportButton, deleteButton, resizeButton;
    /**
     * Each bar is shown when its button is tapped. It is hidden again when there is nothing to act
     * on, or by the callback for that operation.
     */
    private ProgressBar importProgress, exportProgress, deleteProgress, resizeProgress;
    private ProjectStorage repository;
    private RoomLogbookStore dataSource;
    private Intent activityIntent;
    private Toolbar toolbar;
    private SwitchCompat galleryPicturesSwitch;
    /**
     * Raw intent extras; onCreate copies them into lists before building the presenter.
     */
    private String[] obraNames;
    private long[] modifiedTimes;
    private AdView adView;
    private FrameLayout bannerContainer;

    /**
     * The adaptive banner wants a width in dp, which is pixels over density, truncated: 1080 px at
     * density 2.75 gives 392.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (widthPixels / density));
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        final AdSize adSize = createAdSize();
        // The size is set before loadAd, as AdView needs a size before it loads.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    public void onObraNameEntered(final String obraName) {
        presenter.openFile(obraName);
    }

    /**
     * The action string set in onClick comes back here and picks the presenter call. Import and
     * export also get the storage and the application context, while delete goes to loadFiles with
     * the data source only. An unknown action is ignored and its progress bar stays visible.
     */
    @Override
    public void executeOperation(final String nameOfAction, final String[] selectedObras) {
        switch (nameOfAction) {
            case "com.example.projectlogbook.importobras":
                presenter.addFiles(repository, dataSource, selectedObras, getApplicationContext());
                break;
            case "com.example.projectlogbook.exportobras":
                presenter.copyFiles(repository, dataSource, selectedObras, getApplicationContext());
                break;
            case "com.example.projectlogbook.deleteobras":
                presenter.loadFiles(dataSource, selectedObras);
                break;
            default:
                break;
        }
    }


    @Override
    public void onPicturesResized() {
        // The view changes are posted to the UI thread, so this callback may arrive from any
        // thread, including the pool's workers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resizeProgress.setVisibility(View.INVISIBLE);
                Toast.makeText(NewAdminObrasActivity.this, R.string.pictures_resized, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always starts NewMainActivity and finishes this one, so it never returns to
        // whatever screen was below.
        Intent i = new Intent(this, NewMainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onClick(final View v) {
        ObrasDialogFragment obrasDialog;
        ArrayList<String> allDatabases;
        Bundle bundle;

        switch (v.getId()) {

            // Import, export and delete follow the same steps: show the bar, gather names, and
            // stop with a toast if there are none. Otherwise they open the dialog with the names
            // and an action.
            case R.id.importObrasButton:
                importProgress.setVisibility(View.VISIBLE);
                // Get the deviceDatabses Files
                allDatabases = presenter.getChangedNames(repository);
                // remove(Object) drops only the first entry equal to the default obra's name; the
                // empty check then runs on what is left.
                allDatabases.remove(getResources().getString(R.string.default_obra));
                if (allDatabases.size() == 0) {
                    importProgress.setVisibility(View.INVISIBLE);
                    Toast.makeText(NewAdminObrasActivity.this, R.string.not_obras_to_import, Toast.LENGTH_SHORT).show();
                    return;
                }
                obrasDialog = new ObrasDialogFragment();

                bundle = new Bundle();
                // All three actions store their list under this same key, so the dialog reads one
                // key whatever the action.
                bundle.putStringArray("com.example.projectlogbook.obrastoimportlabel",
                        allDatabases.toArray(new String[allDatabases.size()]));
                bundle.putString("com.example.projectlogbook.action", "com.example.projectlogbook.importobras");
                obrasDialog.setArguments(bundle);
                // With the dialog not cancelable, it can only be closed through its own buttons,
                // which is where executeOperation or the bar reset gets its chance to run.
                obrasDialog.setCancelable(false);
                obrasDialog.show(getSupportFragmentManager(), "IMPORT-OBRAS-DIALOG");
                break;

            case R.id.exportarObrasButton:
                exportProgress.setVisibility(View.VISIBLE);
                // Export and delete list every known name, including the default obra that import
                // leaves out.
                allDatabases = presenter.getNames();
                if (allDatabases.isEmpty()) {
                    exportProgress.setVisibility(View.INVISIBLE);
                    Toast.makeText(NewAdminObrasActivity.this, R.string.not_obras_to_export, Toast.LENGTH_SHORT).show();
                    return;
                }
                obrasDialog = new ObrasDialogFragment();
                bundle = new Bundle();
                bundle.putStringArray("com.example.projectlogbook.obrastoimportlabel", allDatabases.toArray(new String[allDatabases.size()]));
                bundle.putString("com.example.projectlogbook.action", "com.example.projectlogbook.exportobras");
                obrasDialog.setArguments(bundle);
                obrasDialog.setCancelable(false);
                obrasDialog.show(getSupportFragmentManager(), "EXPORT-OBRAS-DIALOG");
                break;

            case R.id.deleteObrasButton:
                deleteProgress.setVisibility(View.VISIBLE);
                allDatabases = presenter.getNames();
                if (allDatabases.isEmpty()) {
                    deleteProgress.setVisibility(View.INVISIBLE);
                    Toast.makeText(NewAdminObrasActivity.this, R.string.not_obras_to_delete, Toast.LENGTH_SHORT).show();
                    return;
                }
                obrasDialog = new ObrasDialogFragment();
                bundle = new Bundle();
                bundle.putStringArray("com.example.projectlogbook.obrastoimportlabel", allDatabases.toArray(new String[allDatabases.size()]));
                bundle.putString("com.example.projectlogbook.action", "com.example.projectlogbook.deleteobras");
                obrasDialog.setArguments(bundle);
                obrasDialog.setCancelable(false);
                obrasDialog.show(getSupportFragmentManager(), "DELETE-OBRAS-DIALOG");
                break;
            case R.id.resizeSelectedObraButton:
                resizeProgress.setVisibility(View.VISIBLE);
                // The resize acts on the application's current obra at tap time. An empty name
                // means none is selected, so only the bar is hidden.
                final String obraName = ((YoSupervisoAPP) getApplication()).getCurrentObra();
                if (!obraName.isEmpty()) {
                    final File obraPath = repository.getPicturesDir(obraName);
                    final ArrayList<File> modulesFolders = new ArrayList<>();
                    final int numberOfTasks = 3;
                    // The match is a case-insensitive substring test, so both .JPG and .jpeg names
                    // pass.
                    final FilenameFilter jpegFilter = new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return name.toLowerCase().contains(".jpg")
                                    || name.toLowerCase().contains(".jpeg");
                        }
                    };
                    for (File obra : obraPath.listFiles()) {
                        // Only subfolders holding a JPEG count as module folders, as only they
                        // submit tasks below. Plain files at the obra's top level are skipped.
                        if (obra.isDirectory() && obra.list(jpegFilter).length > 0) {
                            modulesFolders.add(obra);
                        }
                    }
                    // The pool has one thread per list, so the three compressors for a folder can
                    // run at the same time.
                    final ExecutorService executor = Executors.newFixedThreadPool(numberOfTasks);
                    if (modulesFolders.size() == 0) {
                        resizeProgress.setVisibility(View.INVISIBLE);
                        Toast.makeText(NewAdminObrasActivity.this, R.string.no_pictures_to_resize, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Tells the presenter how many compressor tasks will run: three per folder, so
                    // two folders give 6.
                    presenter.setExpectedCount(modulesFolders.size() * numberOfTasks);
                    final ArrayList<ArrayList<File>> arrayLists = new ArrayList<>(modulesFolders.size());
                    for (final File modulo : modulesFolders) {
                        final File[] pictures = modulo.listFiles(jpegFilter);
                        if (pictures.length > 0) {
                            // Each folder's pictures are cut into three equal blocks in listing
                            // order. With 10 pictures subItemCount is 3, giving 0-2 to list1, 3-5
                            // to list2 and 6-8 to list3.
                            final int subItemCount = pictures.length / numberOfTasks;
                            final ArrayList<File> list1 = new ArrayList<>();
                            final ArrayList<File> list2 = new ArrayList<>();
                            final ArrayList<File> list3 = new ArrayList<>();
                            if (subItemCount == 0) {
                                //fewer pictures than tasks, all of them go to the first list
                                list1.addAll(Arrays.asList(pictures));
                            } else {
                                for (int subindex = 0; subindex < subItemCount; subindex++) {
                                    list1.add(pictures[subindex]);
                                    list2.add(pictures[subItemCount + subindex]);
                                    list3.add(pictures[(subItemCount * 2) + subindex]);
                                }
                                //some odd pictures remaining
                                for (int count = pictures.length - (subItemCount * numberOfTasks); count > 0; count--) {
                                    //add the remaining pictures to list 3
                                    list3.add(pictures[pictures.length - count]);
                                }
                            }
                            // Three tasks are submitted even when list2 and list3 are empty, which
                            // keeps the number of tasks equal to the count given to the presenter.
                            executor.submit(new ImageCompressor(list1, 100, presenter, numberOfTasks));
                            executor.submit(new ImageCompressor(list2, 100, presenter, numberOfTasks));
                            executor.submit(new ImageCompressor(list3, 100, presenter, numberOfTasks));
                        }
                    }
                    // shutdown stops the pool from taking new tasks and lets the submitted ones
                    // finish, without blocking the UI thread.
                    executor.shutdown();
                } else {
                    resizeProgress.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                break;

        }
    }

    /**
     * Hides the progress bar of the operation that has finished
     *
     * @param nameOfOperation the name of the finished action
     */
    @Override
    public void onOperationFinished(final String nameOfOperation) {
        // Unknown names leave every bar as it is.
        switch (nameOfOperation) {
            case "com.example.projectlogbook.importobras":
                importProgress.setVisibility(View.INVISIBLE);
                break;
            case "com.example.projectlogbook.exportobras":
                exportProgress.setVisibility(View.INVISIBLE);
                break;
            case "com.example.projectlogbook.deleteobras":
                deleteProgress.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onObrasExported() {
        // Export has its own finish callback, which hides the same bar as onOperationFinished and
        // adds a toast.
        exportProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(NewAdminObrasActivity.this, R.string.obras_exported, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onObrasDeleted() {
        deleteProgress.setVisibility(View.INVISIBLE);
        presenter.showFolder("");
        Toast.makeText(NewAdminObrasActivity.this, R.string.obras_delete, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onObraNamesLoaded(final ArrayList<String> data, final String currentObra) {

    }

    @Override
    public void onObrasLoaded() {

    }

    /**
     * The obra added through the dialog is stored with its folders; home then offers it.
     */
    @Override
    public void finishView() {
        // Going through onBackPressed makes finishing lead to NewMainActivity instead of the
        // previous screen.
        onBackPressed();
    }

    @Override
    public void onObraImported(final String obraName) {
        ((YoSupervisoAPP) getApplication()).setCurrentObra(obraName);
        // The application's current obra is switched first, so later resize taps act on the
        // imported obra.
        presenter.showFolder(obraName);
        importProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(NewAdminObrasActivity.this, R.string.obras_imported, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNoObrasToImport() {
        Toast.makeText(NewAdminObrasActivity.this, R.string.cant_have_no_obras, Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Storage and database come from the application object, which is shared by every screen.
        this.repository = ((YoSupervisoAPP) getApplication()).getExternalFilesRepo();
        RoomAppDatabase database = ((YoSupervisoAPP) getApplication()).getDatabase();
        this.dataSource = new RoomLogbookStore(database);


        this.activityIntent = getIntent();
        // Both extras are required: Arrays.asList and the for-each loop below throw
        // NullPointerException if either array is missing.
        this.obraNames = activityIntent.getStringArrayExtra("com.example.projectlogbook.obrasinrepo");
        this.modifiedTimes = activityIntent.getLongArrayExtra("com.example.projectlogbook.modifiedtimesinrepo");
        final ArrayList<String> obraNames = new ArrayList<>();
        obraNames.addAll(Arrays.asList(this.obraNames));
        final ArrayList<Long> modifiedTimes = new ArrayList<>();
        for (long time : this.modifiedTimes) {
            modifiedTimes.add(time);
        }
        // The presenter gets list copies of the extras and exists before the layout is set, so no
        // presenter callback may touch views until setContentView below has run.
        this.presenter = new SelectionController(NewAdminObrasActivity.this,
                obraNames, repository, dataSource, modifiedTimes);

        setContentView(R.layout.new_admin_obras_layout);
        this.toolbar = findViewById(R.id.tool_bar);
        this.toolbar.setTitle(R.string.admin_obras_title);
        setSupportActionBar(toolbar);

        resizeButton = findViewById(R.id.resizeSelectedObraButton);
        final String resizeButtonTemplate = getString(R.string.resize_pictures_button_template);
        final String selectedObra = ((YoSupervisoAPP) getApplication()).getCurrentObra();
        // The template is filled with the current obra's name, and the button text is set once
        // here and not refreshed later.
        final String resizeButtonText = String.format(resizeButtonTemplate, selectedObra);
        resizeButton.setText(resizeButtonText);
        resizeButton.setOnClickListener(this);
        resizeProgress = findViewById(R.id.resizedProgressBar);

        importButton = findViewById(R.id.importObrasButton);
        exportButton = findViewById(R.id.exportarObrasButton);
        deleteButton = findViewById(R.id.deleteObrasButton);
        importProgress = findViewById(R.id.importObraProgress);
        exportProgress = findViewById(R.id.exportObraProgress);
        deleteProgress = findViewById(R.id.deleteObraProgress);
        galleryPicturesSwitch = findViewById(R.id.allowPicturesFromGalerySwitch);
        // The saved value is applied before the listener is attached, so setting the initial state
        // doesn't write the preference back.
        galleryPicturesSwitch.setChecked(((YoSupervisoAPP) getApplication()).getPreferences()
                .getBoolean("com.example.projectlogbook.allow_galery_pictures", false));
        final String currentObraName = ((YoSupervisoAPP) getApplication()).getCurrentObra();
        // Called after the views are looked up, so any view updates from the presenter find them.
        presenter.showFolder(currentObraName);
        galleryPicturesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                ((YoSupervisoAPP) getApplication()).getPreferences()
                        .edit()
                        .putBoolean("com.example.projectlogbook.allow_galery_pictures", isChecked)
                        .apply();
            }
        });

        importButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        this.bannerContainer = findViewById(R.id.banner_container);
        this.adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.admin_obras_banner));
        // The ad view is added to its container before loadBanner sizes it and requests an ad.
        bannerContainer.addView(adView);
        loadBanner();

        // Onboarding asks to import the obras it found, or to add the first obra.
        if (activityIntent.getBooleanExtra("com.example.projectlogbook.asktoimport", false)) {
            // Calling onClick directly works only because the buttons, bars and presenter are all
            // assigned by now. If both extras are true, only the import runs.
            onClick(importButton);
        } else if (activityIntent.getBooleanExtra("com.example.projectlogbook.asktoaddnewobra", false)) {
            new NewObraDialog().show(getSupportFragmentManager(), "NEW-OBRA-DIALOG");
        }
    }
}
