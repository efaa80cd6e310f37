/*
 * Shows a screen where the user filters a project's notes by a date range and a partida code, then
 * builds a report file from them, with a banner ad and an optional interstitial ad. onCreate wires
 * the views, starts the ad loads and launches a LoadStateTask; the partida list it produces
 * arrives through onReady, and each partida choice asks the presenter to load notes. The days
 * spinner sets startCalendar, which updateNotesList and getSelectedDate read. The create button
 * shows the interstitial if one is loaded, then runs generateReport, which compresses note images
 * on three threads and asks the presenter for the report; onReportCreated restores the button.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.telvovex.projectLogbook.OutterLayer.tasks.ImageCompressor;
import com.telvovex.projectLogbook.OutterLayer.tasks.LoadStateTask;
import com.telvovex.projectLogbook.OutterLayer.presenters.ListPresenter;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.OutterLayer.views.TimeView;
import com.telvovex.projectLogbook.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the presenter's view (TimeView) and as the receiver of state-loading results, so the
 * presenter and task call back into it to refresh the list or the UI.
 */
public class NewReportGeneratorActivity extends AppCompatActivity implements TimeView, LoadStateTask.StateCallback {
	private ProjectStorage fileStore;
	private ListPresenter presenter;
	private RoomLogbookStore dataModel;
	private ProgressBar waitProgressBar;
	private String userFolder;
	private Toolbar toolbar;
	private Spinner daysSpinner;
	private Spinner partidaSpinner;
	private RecyclerView notesRecyclerView;
	/**
	 * Start of the date filter; null until the days spinner reports its first selection, and both
	 * getSelectedDate and updateNotesList dereference it.
	 */
	private Calendar startCalendar;
	private Button createReportButton;
	private FrameLayout bannerContainer;
	private AdView adView;
	/**
	 * Null while no interstitial is ready: before loading finishes, after a failed load, and after
	 * one has been shown.
	 */
	private InterstitialAd interstitialAd = null;
	/**
	 * Holds the clicked button so the ad callback, which fires later, can pass it on to
	 * generateReport.
	 */
	private View pendingView=null;

	@Override
	public void notifyRangeChanged(int positionStart, int itemCount) {
		// Forwards to whatever adapter updateNotesList last installed, so it needs that adapter to
		// exist already.
		notesRecyclerView.getAdapter().notifyItemRangeChanged(positionStart, itemCount);
	}

	/**
	 * Returns the currently selected filter date.
	 *
	 * @return The user-selected date used to filter notes.
	 */
	@Override
	public Date getSelectedDate() {
		// For the "one week" choice this is the current moment minus seven days.
		return startCalendar.getTime();
	}

	@Override
	public void onEmpty() {

	}

	/**
	 * Called after the report has been successfully created.
	 */
	@Override
	public void onReportCreated() {
		waitProgressBar.setVisibility(ProgressBar.INVISIBLE);
		createReportButton.setVisibility(View.VISIBLE);
		Toast.makeText(this, getResources().getString(R.string.report_created), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Updates the notes list based on the current date filter.
	 */
	@Override
	public void updateNotesList() {
		// A fresh adapter is built for every change, so a new date range replaces the list instead
		// of refiltering the old one.
		LegacyNotasAdapter mAdapter = new LegacyNotasAdapter(presenter, startCalendar.getTime());
		notesRecyclerView.setAdapter(mAdapter);
	}
	/**
	 * Hides the progress bar.
	 */
	@Override
	public void hideProgress() {
		// Posting to the UI thread lets callers on any thread hide the bar, since views may only
		// be touched there.
		NewReportGeneratorActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				waitProgressBar.setVisibility(ProgressBar.INVISIBLE);
			}
		});
	}
	/**
	 * Populates the partida spinner with the given codes plus an "all notes" entry.
	 *
	 * @param codes List of available codes.
	 * @param ids   List of corresponding IDs.
	 * @param label A code label.
	 */
	@Override
	public void onReady(List<String> codes, List<Integer> ids, String label) {
		// The cast relies on the caller passing an ArrayList, and the add below changes the
		// caller's list, placing the "all notes" entry after every code.
		final ArrayList<String> partidaNames = (ArrayList<String>) codes;
		partidaNames.add(getResources().getString(R.string.all_notes_label));
		ArrayAdapter<String> partidaAdapter = new ArrayAdapter<String>(NewReportGeneratorActivity.this
				, android.R.layout.simple_spinner_dropdown_item, partidaNames);
		partidaSpinner.setAdapter(partidaAdapter);
		partidaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
				String selected = partidaNames.get(pos);
				// The match is on displayed text, so a code equal to the label, ignoring case,
				// also loads every note.
				if (selected.equalsIgnoreCase(getResources().getString(R.string.all_notes_label))) {
					presenter.loadNotas(userFolder, dataModel, "com.example.projectlogbook.notasgetter.all");
				} else {
					presenter.loadNotas(userFolder, dataModel, selected);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reporte_generator_activity_layout);
		bannerContainer = (FrameLayout) findViewById(R.id.banner_container);
		adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.reportes_banner));
		bannerContainer.addView(adView);
		loadBannerAd();

		AdRequest adRequest = new AdRequest.Builder().build();
		// Loading runs in the background; until onAdLoaded fires the field stays null, and a click
		// goes straight to the report.
		InterstitialAd.load(this, getString(R.string.report_interstitial),
				adRequest, new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						interstitialAd = null;
					}

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
		                // The qualified name is needed because the callback parameter hides the
		                // field.
		                NewReportGeneratorActivity.this.interstitialAd = interstitialAd;
                    }
				});

		presenter = new ListPresenter(this);
		userFolder = ((YoSupervisoAPP) getApplication()).getCurrentObra();
		dataModel = new RoomLogbookStore(((YoSupervisoAPP) getApplication()).getDatabase());
		fileStore = ((YoSupervisoAPP) getApplication()).getExternalFilesRepo();
		// The task loads the project state off the UI thread; its results come back through this
		// activity's callbacks.
		new LoadStateTask(dataModel, this, ((YoSupervisoAPP) getApplication()).loadEntries(userFolder), "", false).execute(userFolder);

		waitProgressBar = (ProgressBar) findViewById(R.id.waitReportProgressBar);
		// The bar stays hidden until a report is being generated.
		waitProgressBar.setVisibility(ProgressBar.INVISIBLE);

		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		toolbar.setTitle(getResources().getString(R.string.report_activity_label));
		setSupportActionBar(toolbar);

		daysSpinner = (Spinner) findViewById(R.id.daysSpinner);
		ArrayAdapter<String> daysAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.reporter_day_filter));
		daysSpinner.setAdapter(daysAdapter);
		daysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
				// A new calendar at the current time on each choice, so every range counts back
				// from now and keeps the current time of day.
				startCalendar = Calendar.getInstance();
				int year = startCalendar.get(Calendar.YEAR);
				int month = startCalendar.get(Calendar.MONTH);
				int day = startCalendar.get(Calendar.DATE);

				switch (pos) {
					case 0: // no limit
						// Calendar months start at 0, so this is February 1, 1900, a start earlier
						// than any note.
						startCalendar.set(1900, 1, 1);
						break;
					case 1: // one month
						// Calendar is lenient, so out-of-range values roll over: month -1 in
						// January becomes December of the year before, and day 5 minus 14 lands in
						// the previous month.
						startCalendar.set(year, month - 1, day);
						break;
					case 2: // two weeks
						startCalendar.set(year, month, day - 14);
						break;
					case 3: // one week
						startCalendar.set(year, month, day - 7);
						break;
					case 4: // one day
						startCalendar.set(year, month, day - 1);
						break;
				}
				// Rebuilds the list so the new start date takes effect.
				updateNotesList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		partidaSpinner = (Spinner) findViewById(R.id.partidaSpinner);

		notesRecyclerView = (RecyclerView) findViewById(R.id.notasRecyclerView);
		notesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		createReportButton = (Button) findViewById(R.id.createReportButton);
		createReportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pendingView = view;
				// With an ad ready, the report waits until the ad closes; otherwise it starts at
				// once.
				if (interstitialAd != null) {
					interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							// Clearing the field stops a shown ad from being reused; nothing in
							// this activity loads another, so later clicks skip the ad.
							interstitialAd = null;
							generateReport(pendingView);
						}

						// A loaded ad that fails to show goes on as if it had been dismissed.
						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							onAdDismissedFullScreenContent();
						}
					});
					interstitialAd.show(NewReportGeneratorActivity.this);
				} else {
					generateReport(pendingView);
				}
			}
		});
	}

	/**
	 * Builds and configures an {@link AdSize} object for the current screen width.
	 *
	 * @return An {@link AdSize} that fits the width of the screen.
	 */
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Pixels divided by density give dp; for example, 1080 px at density 2.75 gives 392 dp.
		int adWidth = (int) (widthPixels / density);

		// Return the banner size for the calculated width in dp.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Loads a banner ad into the ad view.
	 */
	private void loadBannerAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		AdSize adSize = getAdSize();
		adView.setAdSize(adSize);
		adView.loadAd(adRequest);
	}

	/**
	 * Generates the report by splitting the folders into three groups,
	 * processing them in parallel, and then creating the report file.
	 *
	 * @param view The button view that was clicked.
	 */
	private void generateReport(View view) {
		// Hiding the button while work runs keeps the user from starting a second report.
		waitProgressBar.setVisibility(ProgressBar.VISIBLE);
		createReportButton.setVisibility(View.INVISIBLE);
		File[] files = fileStore.listNotesJpgs(userFolder);
		Log.d("folders", String.valueOf(files.length));
		if (files.length > 0) {
			// Splits the files into three groups. With 10 files, size is 3: the first group gets
			// 0-2, the second 3-5 and the third 6-8, then the remainder loop adds file 9 to the
			// third group.
			int size = files.length / 3;
			ArrayList<File> arg1 = new ArrayList<File>();
			List<File> arg2 = new ArrayList<File>();
			List<File> arg3 = new ArrayList<File>();
			// With fewer than three files, size is 0, so every file goes to the first group and
			// the other two stay empty but are still submitted.
			if (size == 0) {
				arg1.addAll(Arrays.asList(files));
			} else {
				for (int i = 0; i < size; i++) {
					arg1.add(files[i]);
					arg2.add(files[i + size]);
					arg3.add(files[i + size * 2]);
				}
				// Adds the last files.length % 3 files, zero to two of them, to the third group,
				// oldest index first.
				for (int i = files.length - (size * 3); i > 0; i--) {
					arg3.add(files[files.length - i]);
				}
			}
			// One thread per group; shutdown lets queued work finish but does not wait, so the
			// report step below runs while compression may still be going on.
			ExecutorService executor = Executors.newFixedThreadPool(3);
			executor.submit(new ImageCompressor(arg1, 95, presenter, 3));
			executor.submit(new ImageCompressor(arg2, 95, presenter, 3));
			executor.submit(new ImageCompressor(arg3, 95, presenter, 3));
			executor.shutdown();
		}
		// Counts the items in the list currently shown, so the date and partida filters decide
		// whether there is anything to report.
		if (notesRecyclerView.getAdapter().getItemCount() > 0) {
			File reportFile = ReportBuilder.createReportFile(fileStore, userFolder);
			// The presenter writes the report; onReportCreated later hides the progress bar and
			// shows the button again.
			presenter.createReport(reportFile, userFolder);
		} else {
			Toast.makeText(NewReportGeneratorActivity.this, getString(R.string.no_report_to_make), Toast.LENGTH_SHORT).show();
			// With nothing to report, the UI is restored here, since onReportCreated will not be
			// called.
			createReportButton.setVisibility(View.VISIBLE);
			waitProgressBar.setVisibility(ProgressBar.INVISIBLE);
		}
	}
}
