/*
 * Lets the user filter a project's notes by age and category, see them in a list and build a
 * report from them, with a banner ad and an interstitial ad around that flow. The day spinner sets
 * the shared calendar to a start date and rebuilds the list adapter from it. The category spinner
 * asks the ListPresenter to load notes for the chosen category or for all of them. Tapping the
 * create button either shows a loaded interstitial, whose close callback then generates the
 * report, or generates the report at once. Report generation hands the project's listed JPEG files
 * to three ImageCompressor tasks on a thread pool and has the presenter create the report, and the
 * presenter answers through the TimeView methods.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notes.ReportBuilder;
import app.storage.ProjectStorage;

import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.adapters.LegacyNotasAdapter;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.OutterLayer.views.TimeView;
import com.telvovex.projectLogbook.OutterLayer.presenters.ListPresenter;
import com.telvovex.projectLogbook.OutterLayer.tasks.ImageCompressor;
import com.telvovex.projectLogbook.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportGeneratorActivity extends AppCompatActivity implements TimeView {

    private FrameLayout bannerContainer;
    private AdView bannerAd;
    private InterstitialAd interstitialAd=null;
    /**
     * Holds the button view from the last tap so the ad listener's onAdClosed() can pass it to
     * generateReport.
     */
    private View pendingView=null;

    private Calendar calendar;
    private RoomLogbookStore repository;
    private String projectId;
    private ProjectStorage fileStore;
    private ListPresenter reportPresenter;
    private RecyclerView notesRecyclerView;
    private Spinner daysSpinner;
    private Button createReportButton;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private Spinner conceptSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reporte_generator_activity_layout);

        bannerContainer =findViewById(R.id.banner_container);
        bannerAd =new AdView(this);
        bannerAd.setAdUnitId(getResources().getString(R.string.reportes_banner));
        bannerContainer.addView(bannerAd);

        loadBannerAd();

        // The interstitial is requested here so it may be loaded by the first tap; if it is not,
        // onClick skips it.
        interstitialAd = new InterstitialAd(ReportGeneratorActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.report_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // A fresh ad is requested before generating so a later tap can show another one;
                // pendingView still holds the button from the tap that showed this ad.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                generateReport(pendingView);
            }
        });

        reportPresenter=new ListPresenter(this);
        projectId = ((YoSupervisoAPP)getApplication()).getCurrentObra();
        repository = new RoomLogbookStore(((YoSupervisoAPP)getApplication()).getDatabase());
        fileStore = ((YoSupervisoAPP)getApplication()).getExternalFilesRepo();
        progressBar=findViewById(R.id.waitReportProgressBar);
        // Hidden until generateReport starts; onReportCreated and hideProgress hide it again.
        progressBar.setVisibility(View.INVISIBLE);

        toolbar=findViewById(R.id.tool_bar);
        toolbar.setTitle(getResources().getString(R.string.report_activity_label));
        setSupportActionBar(toolbar);

        daysSpinner=findViewById(R.id.daysSpinner);
        daysSpinner.setAdapter(
                new ArrayAdapter(this,
                        android.R.layout.simple_spinner_dropdown_item,
                        getResources().getStringArray(R.array.reporter_day_filter)));
        daysSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // A new Calendar starts at the current moment, so each choice counts back from
                // now; set changes only the date fields and keeps the time of day.
                calendar= Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                // Any position above 4 leaves the calendar at the current date and time.
                switch (position) {
                    case 0:
                        // Calendar months count from 0, so this is 1 February 1900, a start date
                        // far in the past.
                        calendar.set(1900,1,1);
                        break;
                    case 1:
                        // The lenient Calendar rolls out-of-range fields over: in January month-1
                        // is -1, which becomes December of the previous year.
                        calendar.set(year,month-1,day);
                        break;
                    case 2:
                        // Likewise, day 5 minus 14 gives -9, which rolls back into the previous
                        // month.
                        calendar.set(year,month,day-14);
                        break;
                    case 3:
                        calendar.set(year,month,day-7);
                        break;
                    case 4:
                        calendar.set(year,month,day-1);
                        break;
                }

                // The list is rebuilt from the new start date, which updateNotesList reads from
                // calendar.
                updateNotesList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        conceptSpinner=findViewById(R.id.partidaSpinner);
        Intent intent = getIntent();
        Bundle data = intent.getExtras();

        // The launching intent must carry this list, since it is used without a null check; the
        // all-notes label is appended as the last spinner entry.
        final ArrayList<String> categories = data.getStringArrayList("com.example.projectlogbook.categorias-reporte");
        categories.add(getResources().getString(R.string.all_notes_label));
        conceptSpinner.setAdapter(
                new ArrayAdapter(
                        ReportGeneratorActivity.this,
                        android.R.layout.simple_spinner_dropdown_item,
                         categories));
        conceptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selected=categories.get(position);
                // A category whose text matches the all-notes label, ignoring case, is also
                // treated as all notes, and the presenter gets the all key instead of the label.
                if(selected.equalsIgnoreCase(getResources().getString(R.string.all_notes_label))){
                    reportPresenter.loadNotas(projectId, repository,"com.example.projectlogbook.notasgetter.all");
                }else {
                    reportPresenter.loadNotas(projectId, repository,selected);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        notesRecyclerView=findViewById(R.id.notasRecyclerView);
        notesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        createReportButton=findViewById(R.id.createReportButton);
        createReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingView=v;
                // If no ad is loaded the report is generated at once. Otherwise the ad is shown and
                // the listener's onAdClosed() generates it.
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }else{
                    generateReport(pendingView);
                }
            }
        });
    }

    /**
     * Hides the button and shows the progress bar; onReportCreated restores both. Image compression
     * runs on a three-thread pool, while the report file is built and imported on this thread
     * right after the tasks are submitted.
     */
    private void generateReport(View v){
        progressBar.setVisibility(View.VISIBLE);
        createReportButton.setVisibility(View.INVISIBLE);
        //files to compress
        File[] gallery = fileStore.listNotesJpgs(projectId);
        //split the files in three
        if(gallery.length>0) {
            // Example with 10 files: thirdPortionSize is 3, so section1 gets indexes 0-2, section2
            // 3-5, section3 6-8, and the leftover index 9 goes to section3. With fewer than 3
            // files thirdPortionSize is 0, so section1 gets them all and the other two stay empty.
            int thirdPortionSize = gallery.length / 3;
            ArrayList<File> section1 = new ArrayList<>();
            ArrayList<File> section2 = new ArrayList<>();
            ArrayList<File> section3 = new ArrayList<>();
            if (thirdPortionSize == 0) {
                section1.addAll(Arrays.asList(gallery));
            } else {
                for (int i = 0; i < thirdPortionSize; i++) {
                    section1.add(gallery[i]);
                    section2.add(gallery[i + thirdPortionSize]);
                    section3.add(gallery[i + thirdPortionSize * 2]);
                }
                // leftOvers is 0 to 2, and the loop appends the last leftOvers files to section3
                // in their original order.
                int leftOvers = gallery.length - thirdPortionSize * 3;
                for (int i = leftOvers; i > 0; i--) {
                    section3.add(gallery[gallery.length - i]);
                }
            }
            //set up the threads lanes
            ExecutorService pool = Executors.newFixedThreadPool(3);
            // Each section gets its own task, and empty sections are still submitted.
            pool.submit(new ImageCompressor(section1, 95, reportPresenter, 3));
            pool.submit(new ImageCompressor(section2, 95, reportPresenter, 3));
            pool.submit(new ImageCompressor(section3, 95, reportPresenter, 3));
            // shutdown lets the submitted tasks run to completion but accepts no new ones; it does
            // not wait for them.
            pool.shutdown();
        }

        // This runs right after the tasks are submitted, without waiting for them, so report
        // creation and the compression tasks overlap.
        File userFile = ReportBuilder.createReportFile(fileStore,projectId);
        reportPresenter.createReport(userFile,projectId);
    }

    @Override
    public Date getSelectedDate() {
        // calendar is set only by the day spinner's listener, so this relies on that spinner
        // having reported a selection.
        return calendar.getTime();
    }

    @Override
    public void notifyRangeChanged(int positionStart, int itemCount) {
        // Requires updateNotesList to have set an adapter first.
        notesRecyclerView.getAdapter().notifyItemRangeChanged(positionStart,itemCount);
    }

    @Override
    public void onReportCreated() {
        progressBar.setVisibility(View.INVISIBLE);
        createReportButton.setVisibility(View.VISIBLE);
        Toast.makeText(this,getResources().getString(R.string.report_created),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateNotesList() {
        // Each call builds a new adapter from the presenter and the current start date rather than
        // updating the old one.
        LegacyNotasAdapter legacyNotasAdapter = new LegacyNotasAdapter(reportPresenter, calendar.getTime());
        notesRecyclerView.setAdapter(legacyNotasAdapter);
    }

    @Override
    public void hideProgress() {
        // Android views may only be changed on the UI thread, so posting through runOnUiThread
        // lets this be called from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void loadBannerAd(){
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = adRequestBuilder.build();
        AdSize adSize = createAdSize();
        // The ad size must be set on the AdView before loadAd is called.
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);
    }

    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // The adaptive banner takes a width in density-independent pixels: 1080 px at density 2.75
        // gives 392.7, cast down to 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
