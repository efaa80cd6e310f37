package com.telvovex.projectLogbook.OutterLayer.Views;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.ProjectStorage;
import app.notes.CountSession;

import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.RoomAppDatabase;
import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.adapters.ContadorAdapter;
import com.telvovex.projectLogbook.OutterLayer.views.ViewController;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.OutterLayer.presenters.PagesPresenter;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.AddCounterDialogFragment;
import com.telvovex.projectLogbook.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;

// NOTE: Allow the user to manage different counter items
public class ContadorActivity extends AppCompatActivity
implements View.OnClickListener,
           ViewController, // For presenter
           AddCounterDialogFragment.AddCounterListener { // For dialog

  // Class members
  private PagesPresenter presenter;
  /**
   * Assigned only when the add button is clicked; onCancel relies on that dialog having been
   * shown.
   */
  private AddCounterDialogFragment counterDialog;
  private FloatingActionButton addCounterButton;
  private RecyclerView countersList;
  private Button saveButton;
  private EditText extraEditText;
  private EditText countEditText;
  private RoomLogbookStore counterDataSource;
  private Toolbar toolbar;
  /**
   * Used both to import the counters and to export or save them.
   */
  private String logbookName;

  // Flag for saved or not
  private boolean saved=false;

  // Google adds
  private FrameLayout bannerContainer;
  private AdView adView;

  // Obtain banner size
  private AdSize getAdSize() {

    // Determine the screen width (less decorations) to use for the ad width.
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float densityDpi = outMetrics.density;
    float adWidthPixels = outMetrics.widthPixels;

    // Converts the screen width from pixels to dp for the adaptive banner. For example, 720 / 2.0
    // gives 360.
    int adWidth = (int) (adWidthPixels / densityDpi);

    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  // Load banner
  private void loadAdBanner() {

    // Request a new ad for each screen creation
    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
    adRequestBuilder.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");
    AdRequest adRequest = adRequestBuilder.build();

    // Get the ad size
    AdSize adSize = getAdSize();

    adView.setAdSize(adSize);

    // Load the adView with the adRequest
    adView.loadAd(adRequest);
  }

  // Listener and notifyer if a counter is to be added
  @Override
  public void addCounter(String title){
    presenter.addCounter(title);
  }

  // Load the activity display
  @Override
  public void showCountSession(CountSession plan){

    // Fills the title field from the imported plan and attaches a new adapter backed by the
    // presenter.
    countEditText.setText(plan.getTitle());
    ContadorAdapter counterAdapter = new ContadorAdapter(presenter);

    countersList.setAdapter(counterAdapter);


  }

  // Update the list for the counter at the given position
  @Override
  public void notifyCounterRemoved(int position){
    countersList.getAdapter().notifyItemRemoved(position);
  }

  // Show the counter inserted at the given position
  @Override
  public void notifyCounterInserted(int position){
    countersList.getAdapter().notifyItemInserted(position);
  }

  // Tell the user the title can't be empty
  @Override
  public void showTitleRequired(){
    Toast.makeText(this,
               R.string.no_empty_title_allowed,
               Toast.LENGTH_SHORT).show();;
  }

  // On cancel dialog
  @Override
  public void onCancel(){

    // Stop the dialog
    counterDialog.dismiss();
  }

  // Tell the user the name can't be empty
  @Override
  public void showNameRequired() {
    Toast.makeText(this,
               R.string.no_empty_name_allowed,
               Toast.LENGTH_SHORT).show();
  }

  // Tell the user at least one counter is needed
  @Override
  public void showCounterRequired(){
    Toast.makeText(this,
               R.string.at_least_one_counter,
               Toast.LENGTH_SHORT).show();
  }

  // Tell the user a counter must be unique
  @Override
  public void showCounterNotUnique(){
    Toast.makeText(this,
               R.string.most_be_unique,
               Toast.LENGTH_SHORT).show();
  }

  // Extra work to do on back
  @Override
  public void onBackPressed(){

    // Leaving without saving exports the pages only when a title was typed. That case returns
    // RESULT_CANCELED with "COUNTER-NEED-TO-SAVE" set to true. Otherwise no result is set and
    // nothing is exported.
    if(!saved && !countEditText.getText().toString().isEmpty()){


      // Create the intent
      Intent intent = new Intent();

      // Set the flag to true
      intent.putExtra("COUNTER-NEED-TO-SAVE", true);

      // Obtain the title
      presenter.setTitle(countEditText.getText().toString().toUpperCase());

      // Save the changes
      presenter.exportPages(counterDataSource, logbookName);

      // The result is set only inside this branch, before finish.
      setResult(RESULT_CANCELED, intent);
    }

    // We are done
    finish();
  }

  // On click handler
  @Override
  public void onClick(View view){

    int id = view.getId();

    // One handler serves the add FAB and the save button.
    if(id == R.id.addContadorFB){

      // Open the dialog to add a counter item
      counterDialog = new AddCounterDialogFragment();
      counterDialog.show(getSupportFragmentManager(), "ADD-COUNTER-DIALOG");
    }
    else if(id==R.id.saveButton){

      // Trying to save with an empty title
      if(countEditText.getText().toString().isEmpty()){

        // There's no variable title
        presenter.rejectEmptyTitle();
        // An empty title stops the save; the saved flag stays false.
        return;
      }

      // No counting
      if(countersList.getAdapter().getItemCount()==0){

        // The user has to enter at least one
        presenter.rejectNoCounters();
        // Zero counters also stops the save before the saved flag is set.
        return ;
      }

      // Saved
      saved = true;

      // The plan title is stored uppercased.
      String title = countEditText.getText().toString().toUpperCase();

      // Update the title
      presenter.setTitle(title);

      // Extra information
      String counterInfo = extraEditText.getText().toString();

      // Aggregate
      title = "CONTEO: " + countEditText.getText().toString().toUpperCase();
      // The note body is built by the presenter from the extra text.
      String info = presenter.titleOf(counterInfo);

      // Send title to Main
      Intent intent = new Intent();

      // This information will be used to create a main note
      intent.putExtra("COUNTER-TITLE", title);
      // For example, a title of "apples" is sent as "CONTEO: APPLES" with the fixed category
      // "NOTAS DE CONTEO".
      intent.putExtra("COUNTER-DEFAULT-TO-SAVE", "NOTAS DE CONTEO");
      intent.putExtra("COUNTER-BODY", info);

      // Send information back to the main activity when finished
      setResult(RESULT_OK, intent);

      // Save the plan
      presenter.savePlan(counterDataSource, logbookName);

      // We are done
      finish();
    }
  }

  /**
   * Views, banner, data source and logbook name are all set up before importFile, which runs last.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState){

    // Connect the layout
    super.onCreate(savedInstanceState);
    setContentView(R.layout.nota_contador_layout);

    // Not saved yet
    saved = false;

    // Toobar title
    toolbar=(Toolbar)findViewById(R.id.tool_bar);
    toolbar.setTitle(getResources().getString(R.string.nota_conteo_title));

    // Set the toolbar and its title
    setSupportActionBar(toolbar);

    // Connect the field members
    countEditText = (EditText)findViewById(R.id.aContarET);
    extraEditText = (EditText)findViewById(R.id.extraContadorET);

    // Counters list
    countersList = (RecyclerView)findViewById(R.id.contadorRV);

    // Save button
    saveButton = (Button) findViewById(R.id.saveButton);

    // The layout will be one-dimensional
    countersList.setLayoutManager(new LinearLayoutManager(this));

    // Set the listeners
    saveButton.setOnClickListener(this);

    // Get the add button
    addCounterButton = (FloatingActionButton) findViewById(R.id.addContadorFB);
    // Its id must match the check in onClick.
    addCounterButton.setOnClickListener(this);

    // Add the banner
    bannerContainer = (FrameLayout) findViewById(R.id.banner_container);
    adView = new AdView(this);
    adView.setAdUnitId(getResources().getString(R.string.contador_banner));
    bannerContainer.addView(adView);
    loadAdBanner();

    // Load plan
    CountSession countingPlan;

    RoomAppDatabase database = ((YoSupervisoAPP) getApplication()).getDatabase();
    // The same data source is later used by exportPages and savePlan.
    this.counterDataSource = new RoomLogbookStore(database);

    logbookName = ((YoSupervisoAPP) getApplication()).getCurrentObra();
    ProjectStorage fileRepository = ((YoSupervisoAPP) getApplication()).getExternalFilesRepo();
    // Only a file handle for this logbook is obtained here; it is read by importFile.
    File countFile = fileRepository.getDataFile(logbookName);

    // Data of interest
    countingPlan = new CountSession();
    // The presenter is created after the views are bound, because showCountSession and the other
    // callbacks use them.
    presenter = new PagesPresenter(this, countingPlan);

    // Import existing data
    presenter.importFile(logbookName, countFile, counterDataSource);
  }
}
