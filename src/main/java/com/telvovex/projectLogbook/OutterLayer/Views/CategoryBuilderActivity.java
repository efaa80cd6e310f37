package com.telvovex.projectLogbook.OutterLayer.Views;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.ProjectStorage;
import app.notes.TripleList;

import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.adapters.TemplateAdapter;
import com.telvovex.projectLogbook.OutterLayer.views.DialogView;
import com.telvovex.projectLogbook.OutterLayer.presenters.BackupPresenter;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.AddTemplateDialogFragment;
import com.telvovex.projectLogbook.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

// NOTE: To create free notes
public class CategoryBuilderActivity extends AppCompatActivity
implements View.OnClickListener,
           DialogView,
           AddTemplateDialogFragment.AddTemplateListener { // dialog

  // Graphic components used to create categories
  private Toolbar toolbar;
  /**
   * Built with this activity as its DialogView, so list updates and messages come back through the
   * methods below.
   */
  private BackupPresenter presenter;
  private RecyclerView templatesList;
  private FloatingActionButton addTemplateButton;

  // Needed to export activity information
  private ProjectStorage categoryRepository;
  private String logbookName;

  // Google ads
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

    // Banner width in dp is the screen width in pixels divided by density. For example, 1440 / 3.5
    // gives 411.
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

    // The size must be set before loadAd.
    adView.setAdSize(adSize);

    // Load the adView with the adRequest
    adView.loadAd(adRequest);
  }

  // To add a template note
  @Override
  public void addTemplate(String title, String body, String category) {
    presenter.addEntry(title, body, category);
  }

  // To check the existence of a repeated title
  @Override
  public boolean exists(String title) {
   // The add dialog checks titles through this, so template titles stay unique.
   return presenter.containsEntry(title);
  }

  // To let the user know there's no empty name title
  @Override
  public void onEmptyTitle() {
    Toast.makeText(this,
            R.string.no_empty_name_allowed,
            Toast.LENGTH_SHORT)
            .show();
  }

  // Shows the templates to the user
  @Override
  public void showDetails(TripleList triples) {

    // The adapter receives the presenter, so edits and deletes made in a row go back to it.
    TemplateAdapter templatesAdapter = new TemplateAdapter(triples, presenter);
    templatesList.setAdapter(templatesAdapter);
  }

  // Let the user know a template must be unique
  @Override
  public void showExisting(String name) {
    Toast.makeText(
            this,
            R.string.most_be_unique,
            Toast.LENGTH_SHORT)
            .show();
  }

  // Update the list for the item at the given position
  @Override
  public void showMessageRes(int messageID) {
    // The argument is passed on as an adapter position.
    templatesList.getAdapter().notifyItemRemoved(messageID);
  }

  // Show the newly added template and scroll to it
  @Override
  public void showConfirm() {

    // The count already includes the new template, so i - 1 is its index. For example, 5 items
    // puts the new one at index 4.
    int i = templatesList.getAdapter().getItemCount();
    templatesList.getAdapter().notifyItemInserted(i-1);
    templatesList.scrollToPosition(i-1);
  }

  // Let the user know the free note can't be deleted
  @Override
  public void hideDialog() {
    Toast.makeText(
            this,
            R.string.cant_delete_free_note,
            Toast.LENGTH_SHORT)
            .show();
  }

  // On back pressed
  @Override
  public void onBackPressed() {

    // Save the changes
    presenter.saveToFile(categoryRepository.getSpecialNotesFile(logbookName));

    // Come back to the main activity
    setResult(RESULT_OK);
    // The file is saved and RESULT_OK is set before finishing. The caller reloads this file only
    // on RESULT_OK.
    finish();
    super.onBackPressed();
  }

  // On click handler
  @Override
  public void onClick(View view){

    // There is only one possibility
    AddTemplateDialogFragment addTemplateFragment = new AddTemplateDialogFragment();
    // Every click opens the add dialog, since the FAB is the only view registered here.
    addTemplateFragment.show(getSupportFragmentManager(), "AddTemplateDialog");
  }

  // On create
  @Override
  protected void onCreate(Bundle savedInstanceState){

    // Inherit the oncreate function
    super.onCreate(savedInstanceState);
    setContentView(R.layout.new_category_notes_builder_layout);


    // Add the google ad banner
    bannerContainer = (FrameLayout) findViewById(R.id.banner_container);
    adView = new AdView(this);
    adView.setAdUnitId(getResources().getString(R.string.templates_banner));
    bannerContainer.addView(adView);
    // The banner is loaded before the presenter exists, so it does not depend on the templates
    // loading.
    loadAdBanner();

    // Specific presenter
    presenter = new BackupPresenter(this);

    // Set the label for the default notes
    BackupPresenter.setAllOptionLabel(getResources().getString(R.string.categoria_libre));

    // Repository needed to export the changes
    categoryRepository = ((YoSupervisoAPP) getApplication()).getExternalFilesRepo();
    // Needed again in onBackPressed to save to the same file that was loaded.
    logbookName = ((YoSupervisoAPP) getApplication()).getCurrentObra();

    // Connected graphic components
    addTemplateButton = (FloatingActionButton)findViewById(R.id.addTemplateFAB);
    templatesList = (RecyclerView)findViewById(R.id.templatesRV);
    // Without a layout manager the RecyclerView shows no items.
    templatesList.setLayoutManager(new LinearLayoutManager(this));

    // Toolbar
    toolbar = (Toolbar)findViewById(R.id.tool_bar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(R.string.administar_notas);

    // Load file and display the data
    presenter.loadFromFile(categoryRepository.getSpecialNotesFile(logbookName));

    // Set this as the listener for the add button
    addTemplateButton.setOnClickListener(this);
  }
}
