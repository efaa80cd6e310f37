/*
 * Shows the logbook of the current obra once write-storage permission is granted and the app's
 * onboarding has been seen, and otherwise asks for permission or starts onboarding.
 * setupMainContent sets the shared state: obraName, storage, repository, the tab pager and the
 * banner ad. Toolbar and popup actions either open other activities or launch the camera or an
 * image picker. Their results come back to onActivityResult, onFinished, addRainNote or onLoaded,
 * each of which hands the outcome to the notes fragment's EditorPresenter, which creates or
 * exports entries through the Room store. Every handler reads viewPager's adapter or repository,
 * so it relies on setupMainContent having run first.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.model.LogEntry;
import app.model.RainEventBuilder;
import app.storage.ProjectStorage;

import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.RoomAppDatabase;
import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.adapters.TabsAdapter;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.AddRainNoteDialogFragment;
import com.telvovex.projectLogbook.OutterLayer.tasks.LoadListsTask;
import com.telvovex.projectLogbook.OutterLayer.tasks.StreamCopyTask;
import com.telvovex.projectLogbook.OutterLayer.presenters.EditorPresenter;
import com.telvovex.projectLogbook.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends AppCompatActivity
        implements TabLayout.OnTabSelectedListener, AddRainNoteDialogFragment.AddRainNoteListener, LoadListsTask.ListsCallback, PopupMenu.OnMenuItemClickListener, StreamCopyTask.CopyCallback {

    /**
     * Key of the obra being shown, read in setupMainContent. It names the storage folders, the
     * entry load and every export or share call.
     */
    public String obraName;
    private TextView obraTitleView;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    public Toolbar toolbar;

    /** Store for note/catalogue persistence (Room). */
    private RoomLogbookStore repository;
    /**
     * External files repository set in setupMainContent. The take_a_picture branch and the
     * delete-on-cancel branches use it, so it is null until permission is granted and onboarding
     * has been seen.
     */
    private ProjectStorage storage;
    /** The file that take_a_picture reserved for the camera's shot (request 1). */
    private File pictureFile;

    /**
     * Holds the most recently shown rain dialog so that onCancel can dismiss it. It is replaced
     * each time go_lluvias is chosen.
     */
    private AddRainNoteDialogFragment lluviaDialog;

    private FrameLayout bannerContainer;
    private AdView adView;

    /**
     * Converts the screen width from pixels to density-independent units, because the adaptive
     * banner size expects dp. For example, 1080 px at density 2.75 gives 392.7, truncated to 392.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Needs adView to be created and added to its container first, which setupMainContent does
     * just before calling this. The size is set before loadAd so that the request uses the
     * adaptive width.
     */
    private void loadBanner() {

        // Create an ad request.
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = builder.build();

        // Step 2 - Determine the screen width (less decorations) to use for the ad
        // width.
        AdSize adSize = createAdSize();

        // Step 3 - Set up and load the banner ad.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Counts how many of the given keywords occur in the list, with each keyword counted at most
     * once however often it appears. For list [General, Muros, NOTAS DE CONTEO] and keywords
     * (General, LLUVIAS Y EFECTOS, NOTAS DE CONTEO) the result is 2. A keyword passed twice is
     * counted twice.
     */
    private int countListMatches(List<String> list, String...keywords) {
        int result = 0;
        for (String keyword: keywords) {
            if (list.contains(keyword))
                result += 1;
        }
        return result;
    }

    /**
     * Called only once write permission is held, from onCreate or onRequestPermissionsResult. If
     * onboarding has not been seen, it starts NewOnBoardingActivity without setting any layout
     * here, and none of the fields below are assigned.
     */
    private void setupMainContent() {
        if (((YoSupervisoAPP) getApplication()).isNewAppSeen()) {
            setContentView(R.layout.activity_main);

            // Initialize internal repository and link the corresponding API
            storage = ((YoSupervisoAPP) getApplication()).getExternalFilesRepo();
            obraName = ((YoSupervisoAPP) getApplication()).getCurrentObra();
            ((YoSupervisoAPP) getApplication()).getCurrentPartida();

            // Store shared by every exportEntry, exportSnapshot and shareEntry call in this
            // activity.
            RoomAppDatabase db = ((YoSupervisoAPP) getApplication()).getDatabase();
            this.repository = new RoomLogbookStore(db);
            toolbar = findViewById(R.id.tool_bar);
            viewPager = findViewById(R.id.viewpager);
            tabLayout = findViewById(R.id.sliding_tabs);
            obraTitleView = findViewById(R.id.obraTV);
            // Build Ads
            bannerContainer = findViewById(R.id.banner_container);
            // Built in code rather than from the layout, so the ad unit id is set before the view
            // is attached and the size is set later in loadBanner.
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.catalogo_banner));
            bannerContainer.addView(adView);

            loadBanner();

            // The toolbar becomes the action bar, so the menu inflated in onCreateOptionsMenu is
            // the one toolbar.getMenu() edits in onTabSelected.
            setSupportActionBar(toolbar);

            // The saved arguments are attached before the adapter goes on the pager, so the tabs
            // are first built with the entry count and read-failure flag.
            TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager(), this);
            Bundle bundle = new Bundle();
            // Entry count for the current obra, read synchronously while the UI is being built. The
            // load runs first, so the read-failure flag below is this load's.
            bundle.putInt("com.example.niveles.catalogo_size", ((YoSupervisoAPP) getApplication()).loadEntries(obraName).getItems().size());
            bundle.putBoolean("com.example.niveles.was_unable_to_read", ((YoSupervisoAPP) getApplication()).lastLoadHadParseErrors());

            adapter.setSavedArgs(bundle);

            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(this);
            // Underscores in the stored name are shown as spaces, so "Obra_Norte" becomes "Obra
            // Norte". The action bar title is cleared next so that only this view shows the name.
            obraTitleView.setText(obraName.replace("_", " "));
            getSupportActionBar().setTitle(null);

            ((YoSupervisoAPP) getApplication()).getPreferences();
        } else {
            Intent onboarding_intent = new Intent(this, NewOnBoardingActivity.class);
            startActivity(onboarding_intent);
        }
    }

    /**
     * Callback from AddRainNoteDialogFragment. It turns the chosen day, shift and severity into a
     * LogEntry for the given partida, creates it through the notes presenter and then exports a
     * snapshot of the same title, body and category to the Room store.
     */
    @Override
    public void addRainNote(RainEventBuilder.Day day, RainEventBuilder.Shift shift, RainEventBuilder.Severity severity, String partida) {
        RainEventBuilder builder = new RainEventBuilder(day, shift, severity);
        LogEntry rainEntry = builder.build(partida);
        TabsAdapter adapter = (TabsAdapter) viewPager.getAdapter();
        EditorPresenter presenter = adapter.notasFragment.getPresenter();
        presenter.createEntry(rainEntry.getTitle(), rainEntry.getBody(), rainEntry.getCategory());
        presenter.exportSnapshot(repository, obraName, rainEntry.getTitle(), rainEntry.getBody(), rainEntry.getCategory());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // When the tab position is 0 the four note actions are shown, and when it is 1 they are hidden. Any
        // other value leaves them as they were. The items must exist in menu_main, or findItem
        // returns null.
        if(tab.getPosition() == 0) {
            toolbar.getMenu().findItem(R.id.take_a_picture).setVisible(true);
            toolbar.getMenu().findItem(R.id.go_contador).setVisible(true);
            toolbar.getMenu().findItem(R.id.go_lluvias).setVisible(true);
            toolbar.getMenu().findItem(R.id.go_reporte).setVisible(true);
        }
        else if (tab.getPosition() == 1){
            toolbar.getMenu().findItem(R.id.take_a_picture).setVisible(false);
            toolbar.getMenu().findItem(R.id.go_contador).setVisible(false);
            toolbar.getMenu().findItem(R.id.go_lluvias).setVisible(false);
            toolbar.getMenu().findItem(R.id.go_reporte).setVisible(false);
        }

    }

    /**
     * Callback from the LoadListsTask started by select_obra. The boxed times are copied into a
     * long[] because the intent extra takes a primitive array. AtomicInteger supplies a counter
     * the lambda can increment, so [10, 20] becomes {10, 20} in the same order as the names.
     */
    @Override
    public void onLoaded(List<String> obrasinrepo, List<Long> modifiedtimesinrepo) {
        long[] modifiedTime = new long[modifiedtimesinrepo.size()];
        AtomicInteger index = new AtomicInteger();
        modifiedtimesinrepo.forEach((item) -> modifiedTime[index.getAndIncrement()] = item);
        Intent intent = new Intent(this, NewAdminObrasActivity.class);
        intent.putExtra("com.example.projectlogbook.obrasinrepo", obrasinrepo.toArray(new String[obrasinrepo.size()]));
        intent.putExtra("com.example.projectlogbook.modifiedtimesinrepo", modifiedTime);
        startActivity(intent);
        // Finished so that going back from NewAdminObrasActivity does not return to this obra's
        // screen.
        finish();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onCancel() {
        // Closes the dialog opened by the last go_lluvias action.
        lluviaDialog.dismiss();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Each branch reaches the notes fragment through the pager adapter, so this depends on
     * setupMainContent having built the tabs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TabsAdapter adapter = (TabsAdapter) viewPager.getAdapter();
        NotesFragment notasFragment = adapter.notasFragment;
        // Request codes: 222 is the counter, 1 and 338/340 the camera, 341/342 the file picker, and
        // 339 handles audio. Each pair differs by presenter.isRecording() at launch time.
        if (requestCode == 222) {
            // The counter sends its body with the two characters backslash and N where line breaks
            // go, and these are turned into real newlines: "a\Nb" becomes "a", newline, "b". The
            // entry is then created and exported to the store.
            if (resultCode == RESULT_OK) {
                String title = data.getStringExtra("COUNTER-TITLE");
                String category = data.getStringExtra("COUNTER-DEFAULT-TO-SAVE");
                String body = data.getStringExtra("COUNTER-BODY");
                body = body.replace("\\N", "\n");
                notasFragment.getPresenter().createEntry(title, body, category);
                notasFragment.getPresenter().exportSnapshot(repository, obraName, title, body, category);
            }
            else if (resultCode == RESULT_CANCELED && data != null) {
                boolean needToSave = data.getBooleanExtra("COUNTER-NEED-TO-SAVE", false);
                if (needToSave) {
                    Toast.makeText(this, R.string.conteo_provisional_saved, Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (requestCode == 338) {
            // Camera result started while the presenter was not recording. On success the
            // presenter's removeImage is called and the entry is exported with flags true, false,
            // the same calls onFinished makes for an invalid image. On any other result the
            // reserved image file is deleted.
            EditorPresenter presenter = notasFragment.getPresenter();
            if (resultCode == RESULT_OK) {
                presenter.removeImage();
                presenter.exportEntry(repository, obraName, "", true, false);
            }
            else {
                presenter.deleteImageFile(storage, obraName);
            }

        }
        else if (requestCode == 341) {
            // The picker can return OK with no Uri; in both cases the note is left unchanged and
            // the file reserved for the picture is deleted.
            Uri returnUri = resultCode == RESULT_OK ? data.getData() : null;
            if (returnUri == null) {
                notasFragment.getPresenter().deleteImageFile(storage, obraName);
                return;
            }
            // The copy from the picked Uri into the note's picture file runs in StreamCopyTask,
            // which reports to onFinished. If opening either stream throws, only the stack trace
            // is printed and the note is not updated.
            try {
                // Target is the obra's notes pictures folder under the presenter's current image
                // name, the same path the camera branch of onMenuItemClick writes to.
                File targetPicture = new File(((YoSupervisoAPP) getApplication()).getExternalFilesRepo().getNotesPicturesDir(obraName),
                        notasFragment.getPresenter().getImageName());
                InputStream iStream = getContentResolver().openInputStream(returnUri);
                FileOutputStream oStream = new FileOutputStream(targetPicture);
                StreamCopyTask task = new StreamCopyTask(this, iStream, oStream, false);
                task.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (requestCode == 340) {
            // Recording variant of the camera result. On success the image is added and the entry
            // shared, as onFinished does for a valid image. Otherwise the reserved file is
            // deleted.
            EditorPresenter presenter = notasFragment.getPresenter();
            if (resultCode == RESULT_OK) {
                presenter.addImage();
                presenter.shareEntry(repository, obraName);
            }
            else {
                presenter.deleteImageFile(storage, obraName);
            }
        }
        else if (requestCode == 342) {
            // Same handling as request 341. The only difference is that true instead of false is
            // passed to StreamCopyTask.
            Uri returnUri = resultCode == RESULT_OK ? data.getData() : null;
            if (returnUri == null) {
                notasFragment.getPresenter().deleteImageFile(storage, obraName);
                return;
            }
            try {
                File targetPicture = new File(((YoSupervisoAPP) getApplication()).getExternalFilesRepo().getNotesPicturesDir(obraName),
                        notasFragment.getPresenter().getImageName());
                InputStream iStream = getContentResolver().openInputStream(returnUri);
                FileOutputStream oStream = new FileOutputStream(targetPicture);
                StreamCopyTask task = new StreamCopyTask(this, iStream, oStream, true);
                task.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        else if (requestCode == 1) {
            // A cancelled shot removes its file, and its folder when that is left empty.
            if (resultCode != RESULT_OK && pictureFile != null) {
                // pictureFile is the file reserved by the take_a_picture branch. On success
                // nothing is done here and the shot stays where the camera wrote it.
                File containerDir = pictureFile.getParentFile();
                pictureFile.delete();
                if (containerDir.list().length == 0) {
                    containerDir.delete();
                }
            }
        }
        else if (requestCode == 339) {
            // On success the presenter's removeAudio is called and the entry is exported with
            // flags false, true. Otherwise the audio file is deleted.
            EditorPresenter presenter = notasFragment.getPresenter();
            if (resultCode == RESULT_OK) {
                presenter.removeAudio();
                presenter.exportEntry(repository, obraName, "", false, true);
            }
            else {
                presenter.deleteAudioFile(storage, obraName);
            }
        }

    }

    /**
     * Without write permission the layout depends on the rationale check. Either a screen with a
     * button that requests the permission again is shown, or the request is made at once. Both use
     * code 1033 and finish in onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ensure we have write permissions, or ask for it
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                setContentView(R.layout.ask_write_permision_layout);
                Button askPermission = findViewById(R.id.buttonAskPermission);
                askPermission.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button lives in this activity's layout, so its context is this
                        // activity.
                        ActivityCompat.requestPermissions((Activity)view.getContext(),
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1033);
                    }
                });

            }
            else {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1033);
            }

        }
        else {
            setupMainContent();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // menu_main must contain the four items that onTabSelected shows and hides.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Handles the picture menu. The request code is chosen from presenter.isRecording() at launch
     * time so that onActivityResult can tell the recording case apart: camera uses 340 or 338, and
     * the file picker uses 342 or 341.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuOption) {
        TabsAdapter adapter = (TabsAdapter) viewPager.getAdapter();
        NotesFragment notasFragment = adapter.notasFragment;
        EditorPresenter presenter = notasFragment.getPresenter();
        switch (menuOption.getItemId()) {
            case R.id.picture_from_camera:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Local variable shadowing the field; it reads the same external files repository
                // that setupMainContent assigns.
                ProjectStorage storage = ((YoSupervisoAPP) getApplication()).getExternalFilesRepo();
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = new File(storage.getNotesPicturesDir(obraName), presenter.getImageName());
                    // The authority string must match the FileProvider declared for the app, or
                    // getUriForFile throws IllegalArgumentException. The camera writes the
                    // full-size photo straight to this Uri.
                    Uri photoURI = FileProvider.getUriForFile(this, getResources().getString(R.string.authority), photoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    if (presenter.isRecording()) {
                        startActivityForResult(cameraIntent, 340);
                    }
                    else {
                        startActivityForResult(cameraIntent, 338);
                    }

                }
                // Returns true even when no camera app resolves, so the click is consumed with
                // nothing launched.
                return true;
            case R.id.picture_from_file:
                // The picker returns a content Uri rather than a file. onActivityResult copies it
                // into the note's picture file.
                Intent chooseFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                chooseFileIntent.setType("image/*");
                if (chooseFileIntent.resolveActivity(getPackageManager()) != null) {
                    // Define a request code to set the conditions for postcamera behaviour
                    if (presenter.isRecording()) {
                        startActivityForResult(chooseFileIntent, 342);
                    }
                    else {
                        startActivityForResult(chooseFileIntent, 341);
                    }

                }
                return true;
            default:
                return false;
        }
    }


    /**
     * No branch returns early, so every item, handled or not, ends with the superclass's result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Te handle the button clicks. If everything went well you should
        // start a new Activity using the Intent Class.


        if (item.getItemId() == R.id.go_contador) {
            Intent intent = new Intent(this, ContadorActivity.class);
            startActivityForResult(intent, 222);
        } else if (item.getItemId() == R.id.take_a_picture) {
            // Create new onClick event for TakePictureIntent
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                Uri photoURI = null;
                try {
                    // Reserves a new picture file for the obra and its current partida. If this
                    // throws IOException, photoFile stays null and the camera is not started.
                    photoFile = storage.createPicture(obraName,
                            ((YoSupervisoAPP) getApplication()).getCurrentPartida());
                    photoURI = FileProvider.getUriForFile(this, getResources().getString(R.string.authority), photoFile);
                } catch (IOException ex) {
                    // The picture is skipped if its file could not be created
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Remembered so that request 1's result can delete the file when the shot is
                    // cancelled.
                    pictureFile = photoFile;
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, 1);
                }
            }
        } else if (item.getItemId() == R.id.go_lluvias) {
            // A new dialog is made each time. Its choice comes back through addRainNote, and a
            // cancel comes back through onCancel.
            lluviaDialog = new AddRainNoteDialogFragment();
            lluviaDialog.show(getSupportFragmentManager(), "LLUVIA-DIALOG");
        } else if (item.getItemId() == R.id.go_info_general) {
            Intent intent = new Intent(this, GeneralInfoActivity.class);
            startActivity(intent);

        } else if (item.getItemId() == R.id.select_obra) {
            //Obtener la lista de Obras
            RoomLogbookStore temp_repo = new RoomLogbookStore(((YoSupervisoAPP) getApplication()).getDatabase());
            // The result arrives in onLoaded, which opens NewAdminObrasActivity and finishes this
            // activity.
            new LoadListsTask(temp_repo, this).execute();

        } else if (item.getItemId() == R.id.admin_partidas) {
            TabsAdapter adapter = (TabsAdapter) viewPager.getAdapter();
            NotesFragment notasFragment = adapter.notasFragment;
            // The partida screen opens only if the list has at least one partida other than the
            // general one and the two reserved names. [General, LLUVIAS Y EFECTOS] has size 2 and
            // 2 matches, so a toast is shown. [General, Muros] has size 2 and 1 match, so the
            // screen opens. An empty list gives 0 == 0 and also shows the toast.
            String empty = getString(R.string.partida_general);
            final String reservedRain = "LLUVIAS Y EFECTOS";
            final String reservedPartida = "NOTAS DE CONTEO";
            ArrayList<String> currentList = notasFragment.getPresenter().listItems();
            if (currentList.size() == countListMatches(currentList, empty, reservedRain, reservedPartida)) {
                Toast.makeText(this, getString(R.string.not_enough_partidas), Toast.LENGTH_SHORT).show();
            }
            else {
                Intent admin_partidas_intent = new Intent(this, AdminPartidasActivity.class);
                startActivity(admin_partidas_intent);
            }

        } else if (item.getItemId() == R.id.go_reporte) {
            TabsAdapter adapter = (TabsAdapter) viewPager.getAdapter();
            NotesFragment notasFragment = adapter.notasFragment;
           // Every current category is passed to the report screen as a string list extra.
           ArrayList<String> categorias = notasFragment.getPresenter().listItems();
            Intent report_intent = new Intent(this, ReportGeneratorActivity.class);
            report_intent.putStringArrayListExtra("com.example.projectlogbook.categorias-reporte", categorias);
            startActivity(report_intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only code 1033 is handled. A grant builds the main content. A denial, or a cancelled request
     * whose result arrays are empty, shows the permission screen again with its retry button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1033: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupMainContent();
                } else {
                    setContentView(R.layout.ask_write_permision_layout);
                    Button askPermission = findViewById(R.id.buttonAskPermission);
                    askPermission.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions((Activity)view.getContext(),
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1033);
                        }
                    });
                }
                return;
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Callback from StreamCopyTask after a picked image has been copied. The outcome depends only
     * on image_isValid: a valid image is added and the entry shared, and an invalid one is removed
     * and the entry exported with the image flag.
     */
    @Override
    public void onFinished(boolean image_isValid) {
        TabsAdapter adapter = (TabsAdapter) viewPager.getAdapter();
        NotesFragment notasFragment = adapter.notasFragment;
        if (image_isValid) {
            notasFragment.getPresenter().addImage();
            notasFragment.getPresenter().shareEntry(repository, obraName);
        }
        else {
            notasFragment.getPresenter().removeImage();
            notasFragment.getPresenter().exportEntry(repository, obraName, "", true, false);
        }
    }
}
