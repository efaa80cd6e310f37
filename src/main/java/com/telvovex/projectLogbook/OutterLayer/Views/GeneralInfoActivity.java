package com.telvovex.projectLogbook.OutterLayer.Views;

import android.os.Bundle;
import android.text.method.KeyListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.storage.ProjectStorage;
import app.storage.TextFile;

import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

// NOTE: Read write general information regarding the logbook
public class GeneralInfoActivity extends AppCompatActivity
implements View.OnClickListener {

  // Graphic members
  private EditText infoEditText;
  /**
   * Edit and save are toggled: only one of them is usable at a time.
   */
  private Button editButton;
  private Button saveInfoButton;

  // Class members
  private KeyListener defaultKeyListener;
  private TextFile infoStore; // For general information
  private ProjectStorage fileRepository;
  /**
   * Selects which general information file is read and written.
   */
  private String logbookName;

  // Toolbar
  private Toolbar toolbar;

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

    // Pixels divided by density gives the banner width in dp. For example, 1080 / 3.0 gives 360.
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

  // On click handler
  @Override
  public void onClick(View view)  {

    int id = view.getId();

    // Restoring the saved key listener makes the text typable again; a null listener keeps it
    // read-only.
    if(id == R.id.edit_button){

      // This will make the infoEditText editable and even scrollable
      infoEditText.setKeyListener(defaultKeyListener);

      // Lock
      editButton.setClickable(false);

      // Allow saving the edition
      saveInfoButton.setVisibility(View.VISIBLE);
    }
    else if(id == R.id.save_info_button){

      // Save the changes
      try{

        // Edit mode ends only once the text was written. If the write fails, the user is told
        // and can save again.
        infoStore.write(infoEditText.getText().toString());

        // Allow the edit option
        editButton.setClickable(true);

        // Edition is over, return to default
        infoEditText.setKeyListener(null);

        // No need to allow save when not needed
        saveInfoButton.setVisibility(View.INVISIBLE);

        // Information to the user
        Toast.makeText(
            this,
            getResources().getString(R.string.info_file_saved),
            Toast.LENGTH_SHORT).show();
      }
      catch (IOException ex) {

        // The edited text stays on screen, still editable, even though the file was not written.
        ex.printStackTrace();
        Toast.makeText(this, R.string.info_file_not_saved, Toast.LENGTH_SHORT).show();
      }
    }
  }

  // On create
  @Override
  protected void onCreate(Bundle savedInstanceState){

    // Inherit the features
    super.onCreate(savedInstanceState);

    // Show the content
    setContentView(R.layout.general_info_layout);

    // Repository of files
    fileRepository = ((YoSupervisoAPP) getApplication()).getExternalFilesRepo();

    // Logbook name
    logbookName = ((YoSupervisoAPP) getApplication()).getCurrentObra();

    // Obtain the file
    File infoFile = fileRepository.getGeneralInfoFile(logbookName);

    // Prepare for reading and writing
    infoStore = new TextFile(infoFile);

    // Toobar title
    toolbar=(Toolbar)findViewById(R.id.tool_bar);
    toolbar.setTitle(getResources().getString(R.string.info_activity_title));

    // Set the toolbar and its title
    setSupportActionBar(toolbar);

    // The info edit text
    infoEditText = (EditText) findViewById(R.id.general_infoET);
    // The default listener must be kept before it is cleared, or editing could not be turned back
    // on.
    defaultKeyListener = infoEditText.getKeyListener();

    // Not editable until the edit button is pressed
    infoEditText.setKeyListener(null);

    // The editable button
    editButton = (Button) findViewById(R.id.edit_button);

    // The save button
    saveInfoButton = (Button) findViewById(R.id.save_info_button);

    // Set listeners
    editButton.setOnClickListener(this);
    // Both buttons share onClick, which routes by view id.
    saveInfoButton.setOnClickListener(this);

    // By default set the button as hidden
    saveInfoButton.setVisibility(View.INVISIBLE);

    // Add the google ad
    bannerContainer = (FrameLayout) findViewById(R.id.banner_container);
    adView = new AdView(this);
    adView.setAdUnitId(getResources().getString(R.string.general_info_banner));
    bannerContainer.addView(adView);
    loadAdBanner();

    // Show the file to the user
    try{

      // Read the content of the file
      String infoData = infoStore.read();

      // Add placeholder text if needed
      if(infoData.isEmpty()){

        // An empty file shows the placeholder as a hint, so it is never saved as the text.
        infoEditText.setHint(getResources().getString(R.string.no_info_data));}
      else{
        infoEditText.setText(infoData);
      }
    }
    catch (IOException ex){
      // If the read fails, the field stays empty and can't be edited, so a save can't overwrite
      // the file with it.
      ex.printStackTrace();
      editButton.setEnabled(false);
    }
  }
}
