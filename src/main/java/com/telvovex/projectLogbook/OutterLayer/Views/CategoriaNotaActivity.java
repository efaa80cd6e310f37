package com.telvovex.projectLogbook.OutterLayer.Views;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.storage.ProjectStorage;
import app.notes.TripleList;

import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.views.DataView;
import com.telvovex.projectLogbook.OutterLayer.presenters.DataPresenter;
import com.telvovex.projectLogbook.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

// NOTE: Create free notes
public class CategoriaNotaActivity extends AppCompatActivity
  implements DataView,
             View.OnClickListener,
             AdapterView.OnItemSelectedListener {

  // Constants
  final static public int CUSTOM_NOTES_MANAGER_KEY = 1035;

  // Class members
  private Intent intent;
  /**
   * Holds this activity as its DataView, so category results come back through showData.
   */
  private DataPresenter categoryPresenter;
  private ProjectStorage categoryRepository;
  private String logbookName;
  private String selectedCategory;

  // Graphic components
  private Spinner categorySpinner;
  private EditText titleEditText;
  private EditText bodyEditText;
  private Button saveButton;
  private Button newCategoryButton;
  private Toolbar toolbar;

  // Google adds
  private FrameLayout bannerContainer;
  private AdView adView;

  // Obtain banner size
  private AdSize getAdSize(){
    // Determine the screen width (less decorations) to use for the ad width.
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    // density is the scale from dp to pixels, not a dpi value. For example, 1080 px wide at
    // density 2.625 gives 1080 / 2.625 = 411.4, and the cast truncates that to 411 dp.
    float densityDpi = outMetrics.density;
    float adWidthPixels = outMetrics.widthPixels;

    int adWidth = (int) (adWidthPixels / densityDpi);

    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  // Load banner
  private void loadAdBanner() {

    // Request banner
    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
    adRequestBuilder.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");

    AdRequest adRequest = adRequestBuilder.build();

    // Get the ad size
    AdSize adSize = getAdSize();

    // The AdView needs both its size and its ad unit id set before loadAd is called.
    adView.setAdSize(adSize);

    // Load the adView with the adRequest
    adView.loadAd(adRequest);
  }

  // Show categories
  @Override
  public void showData(TripleList categories){

    // Make a custom adapter to use with the spinner
    ArrayAdapter<String> spinnerCategoriesAdapter = new ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            categories.getNames());

    // Set the adapter
    categorySpinner.setAdapter(spinnerCategoriesAdapter);
  }

  // When the custom categories were edited for a new entry
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // It only comes from one activity
    if((requestCode == CUSTOM_NOTES_MANAGER_KEY) && (resultCode == RESULT_OK)){

      // CategoryBuilderActivity saves its templates to this file before it returns RESULT_OK, so
      // reloading here picks up its changes. Any other result code leaves the spinner as it was.
      categoryPresenter.loadFromFile(
        categoryRepository.getSpecialNotesFile(logbookName));

      // The free entry is added again after every load, so it is offered whatever the file holds.
      // This is the same load, add, display order used in onCreate.
      categoryPresenter.addItem(getResources().getString(R.string.categoria_libre));

      categoryPresenter.display();
    }
  }

  // On click handler
  @Override
  public void onClick(View view){

    int id = view.getId();

    // Only the title is required; an empty body is accepted. Title and body are uppercased before
    // they are returned.
    if(id==R.id.saveButton){

      // This entry must meet the requirements of no empty data fields
      if(titleEditText.getText().toString().isEmpty()){
        Toast.makeText(
                this,
                getResources().getString(R.string.note_title_needed),
                Toast.LENGTH_SHORT).show();

        // Returning here keeps the activity open and sets no result.
        return ;
      }

      // Title
      String title = titleEditText.getText().toString().toUpperCase();

      // Body
      String body = bodyEditText.getText().toString().toUpperCase();

      // Create the intent
      intent = new Intent();

      // Title, body and category of the note
      String []data = new String[]{title, body, selectedCategory};

      // Go back to Main
      intent.putExtra("nota_result_key", data);

      // Prepare the result
      setResult(RESULT_OK, intent);

      // Finished
      finish();
    }
    else if(id == R.id.newCategoryLibreNote){

      // Call the activity to add custom categories
      Intent intent = new Intent(this, CategoryBuilderActivity.class);
      // This request code must match the check in onActivityResult, or the category list will not
      // be reloaded.
      startActivityForResult(intent, CUSTOM_NOTES_MANAGER_KEY);
    }
  }

  // On create
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // Inherit the intent
    super.onCreate(savedInstanceState);
    setContentView(R.layout.notas_libres_layout);

    categoryPresenter = new DataPresenter(this);
    categoryRepository = ((YoSupervisoAPP) getApplication()).getExternalFilesRepo();
    logbookName = ((YoSupervisoAPP) getApplication()).getCurrentObra();

    saveButton = (Button)findViewById(R.id.saveButton);
    newCategoryButton = (Button)findViewById(R.id.newCategoryLibreNote);
    categorySpinner = (Spinner)findViewById(R.id.categoriaSpinner);
    // The listener is set before any adapter exists, so the spinner's automatic first selection
    // also fills the title and body.
    categorySpinner.setOnItemSelectedListener(this);
    bodyEditText = (EditText)findViewById(R.id.cuerpoNotaET);
    titleEditText = (EditText)findViewById(R.id.tituloET);
    toolbar = (Toolbar)findViewById(R.id.tool_bar);

    // Toolbar title
    toolbar.setTitle(getResources().getString(R.string.categoria_note_activity_title));
    setSupportActionBar(toolbar);

    // Load the categories from the file
    categoryPresenter.loadFromFile(categoryRepository.getSpecialNotesFile(logbookName));

    // Add the default entry
    categoryPresenter.addItem(getResources().getString(R.string.categoria_libre));

    // Display
    categoryPresenter.display();

    // Listener for the button
    saveButton.setOnClickListener(this);
    // One handler serves both buttons; onClick tells them apart by view id.
    newCategoryButton.setOnClickListener(this);

    // Add the banner
    bannerContainer = (FrameLayout) findViewById(R.id.banner_container);
    adView = new AdView(this);
    adView.setAdUnitId(getResources().getString(R.string.nota_libre_banner));
    bannerContainer.addView(adView);
    // The unit id is set and the view is attached before loadAdBanner, which sets the size and
    // then loads.
    loadAdBanner();
  }

  // When a category is picked from the spinner
  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l){

    // Get the triple of strings
    String triplet[] = categoryPresenter.itemsAt(i);

    // Extract the information of interest
    String title = triplet[0];
    // Each entry is a triple of title, body and category. The save path returns them in that same
    // order.
    String body = triplet[1];
    selectedCategory = triplet[2];

    // If this is the free category
    if(title.equalsIgnoreCase(getResources().getString(R.string.categoria_libre))){

      // The user writes the title
      titleEditText.setText("");
      // The free entry is matched case-insensitively. It leaves the title blank and editable for
      // the user.
      titleEditText.setEnabled(true);
      titleEditText.requestFocus();
    }
    else{

      // The title comes from the category and can not be altered
      titleEditText.setText(title);
      // A template title stays fixed; save sends it uppercased, with the template body pre-filled
      // below.
      titleEditText.setEnabled(false);
      bodyEditText.requestFocus();
    }

    // Set the body
    bodyEditText.setText(body);
  }

  // When there's no selected category
  @Override
  public void onNothingSelected(AdapterView<?> adapterView){}
}
