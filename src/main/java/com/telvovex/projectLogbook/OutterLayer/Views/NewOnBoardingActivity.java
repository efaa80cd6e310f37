/*
 * Runs a six-page onboarding pager that moves only through the next button, while existing
 * projects found in external storage are processed in the background. Project names are split into
 * up to three lists, each handled by a BatchProcessor on a fixed thread pool, and a LoadListsTask
 * fills obraNames and modifiedTimes through onLoaded. Each onFinished is counted on the UI thread,
 * and readyToFinish becomes true once the count reaches chunkCount, or at once when there are no
 * projects. Only then does the finish button set the app's flags and open NewAdminObrasActivity,
 * either to import the existing projects or to add a first obra.
 */
package com.telvovex.projectLogbook.OutterLayer.Views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.storage.ProjectStorage;

import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.RoomAppDatabase;
import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.OutterLayer.adapters.OnboardingAdapter;
import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;
import com.telvovex.projectLogbook.OutterLayer.tasks.BatchProcessor;
import com.telvovex.projectLogbook.OutterLayer.tasks.LoadListsTask;
import com.telvovex.projectLogbook.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewOnBoardingActivity extends AppCompatActivity implements View.OnClickListener, BatchProcessor.BatchCallback, LoadListsTask.ListsCallback {


    private ViewPager2 pager;
    private ImageButton nextButton;
    private Button finishButton;
    /**
     * Six indicator views, one per onboarding page; onClick indexes them by currentPage.
     */
    private ImageView[] indicators = new ImageView[6];

    private String[] titles;
    private long[] modifiedTimes;
    private String[] obraNames;
    private ProjectStorage storage;

    /**
     * Gate for the finish button. It is set in onCreate when there are no projects, or in
     * onFinished once every batch has reported.
     */
    private boolean readyToFinish = false;
    private int currentPage = 0;

    /**
     * Touched only inside runOnUiThread, so the worker threads never change it directly. Its size
     * is the number of batches that have finished.
     */
    private List<Boolean> loadedChunks = new ArrayList<>();
    /**
     * Number of batches that must report before finishing is allowed, and the thread pool size. It
     * drops to 1 when there are fewer than three projects.
     */
    private int chunkCount = 3;

    @Override
    public void onLoaded(List<String> obrasinrepo, List<Long> modifiedtimesinrepo) {
        // Arrays kept for the intent built in onClick. If the finish button is used before this
        // runs, they are still null and the empty-array fallbacks are used.
        obraNames = obrasinrepo.toArray(new String[]{});
        modifiedTimes = new long[modifiedtimesinrepo.size()];
        for (int i=0; i < modifiedtimesinrepo.size(); i++) {
            modifiedTimes[i] = modifiedtimesinrepo.get(i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intro_btn_next:
                // Allows the sliding of pages
                indicators[currentPage].setImageResource(R.drawable.ic_page_unselected);
                currentPage += 1;
                indicators[currentPage].setImageResource(R.drawable.ic_page_selected);

                if (currentPage == titles.length - 1) {
                    nextButton.setVisibility(View.GONE);
                    finishButton.setVisibility(View.VISIBLE);
                }

                pager.setCurrentItem(currentPage);

                break;

            case R.id.intro_btn_finish:
                if (readyToFinish) {
                    // storage is the external storage repository, the same one whose projects were
                    // batched in onCreate. With no projects and a user that is not new, the click
                    // does nothing.
                    if (storage.getRootDir().exists() && storage.listProjects().length > 0) {
                        ((YoSupervisoAPP) getApplication()).setNewUser(false);
                        ((YoSupervisoAPP) getApplication()).setNewAppSeen(true);
                        Intent intent = null;
                        long[] times = modifiedTimes == null? new long[]{} : modifiedTimes;
                        String[] names = obraNames == null? new String[]{} : obraNames;

                        intent = new Intent(this, NewAdminObrasActivity.class);
                        intent.putExtra("com.example.projectlogbook.asktoimport", true);
                        intent.putExtra("com.example.projectlogbook.obrasinrepo", names);
                        intent.putExtra("com.example.projectlogbook.modifiedtimesinrepo", times);
                        startActivity(intent);
                        this.finish();
                    }
                    else if (((YoSupervisoAPP) getApplication()).isNewUser()) {
                        ((YoSupervisoAPP) getApplication()).setNewUser(false);
                        ((YoSupervisoAPP) getApplication()).setNewAppSeen(true);
                        Intent intent = new Intent(this, NewAdminObrasActivity.class);
                        intent.putExtra("com.example.projectlogbook.asktoaddnewobra", true);
                        intent.putExtra("com.example.projectlogbook.obrasinrepo", new String[]{});
                        intent.putExtra("com.example.projectlogbook.modifiedtimesinrepo", new long[]{});
                        startActivity(intent);
                        this.finish();
                    }
                }
                else {
                    Toast.makeText(this, R.string.migrated_process_notdone, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_onboarding_layout);

        pager = (ViewPager2) findViewById(R.id.container);

        nextButton = findViewById(R.id.intro_btn_next);
        finishButton = findViewById(R.id.intro_btn_finish);

        titles = getResources().getStringArray(R.array.onboarding_titles);
        String[] descriptions = getResources().getStringArray(R.array.onboarding_descs);
        int[] images = new int[6];

        // The first page uses init5, followed by init0 to init4. getIdentifier returns 0 for a
        // drawable name that does not exist.
        images[0] = getResources().getIdentifier("init5", "drawable", getPackageName());
        images[1] = getResources().getIdentifier("init0", "drawable", getPackageName());
        images[2] = getResources().getIdentifier("init1", "drawable", getPackageName());
        images[3] = getResources().getIdentifier("init2", "drawable", getPackageName());
        images[4] = getResources().getIdentifier("init3", "drawable", getPackageName());
        images[5] = getResources().getIdentifier("init4", "drawable", getPackageName());
        pager.setAdapter(new OnboardingAdapter(titles, descriptions, images));

        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Swiping is disabled so that the page, currentPage and the indicators change only
        // together in onClick.
        pager.setUserInputEnabled(false);

        indicators[0] = findViewById(R.id.intro_indicator_0);
        indicators[0].setImageResource(R.drawable.ic_page_selected);
        indicators[1] = findViewById(R.id.intro_indicator_1);
        indicators[2] = findViewById(R.id.intro_indicator_2);
        indicators[3] = findViewById(R.id.intro_indicator_3);
        indicators[4] = findViewById(R.id.intro_indicator_4);
        indicators[5] = findViewById(R.id.intro_indicator_5);

        nextButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        storage = ((YoSupervisoAPP) getApplication()).getExternalStorageRepo();

        ProjectStorage filesStorage = ((YoSupervisoAPP) getApplication()).getExternalFilesRepo();

        String[] projectsNames;
        if (storage.getRootDir().exists()) {
            projectsNames = storage.listProjects();
        } else {
            projectsNames = new String[]{};
        }

        if (projectsNames.length > 0) {

            RoomAppDatabase db = ((YoSupervisoAPP) getApplication()).getDatabase();
            RoomLogbookStore temp_repo = new RoomLogbookStore(db);
            new LoadListsTask(temp_repo, this).execute();

            // Example with 7 projects: the batch size is 2, so the lists get indexes 0–1, 2–3 and
            // 4–5. The 1 project left over (7 - 6) is added to the third list as index 6. With 8
            // projects, indexes 6 and 7 are added.
            int procesingSize = projectsNames.length / chunkCount;
            List<String> firstBatch = new ArrayList<>();
            List<String> secondBatch = new ArrayList<>();
            List<String> thirdBatch = new ArrayList<>();
            // Fewer than three projects gives a batch size of 0, so all of them go into the first
            // list and chunkCount becomes 1. The three processors are still submitted, with two
            // empty lists, and the first onFinished already sets readyToFinish.
            if (procesingSize == 0) {
                firstBatch.addAll(Arrays.asList(projectsNames));
                chunkCount = 1;
            }
            else {
                for (int i=0; i < procesingSize; i++) {
                    firstBatch.add(projectsNames[i]);
                    secondBatch.add(projectsNames[i + procesingSize]);
                    thirdBatch.add(projectsNames[i + procesingSize*2]);
                }

                int extraBtach = projectsNames.length - (procesingSize * chunkCount);
                int limit = extraBtach;
                while (limit > 0) {
                    thirdBatch.add(projectsNames[projectsNames.length - limit]);
                    limit -= 1;
                }
            }
            ExecutorService customThreadPool = Executors.newFixedThreadPool(chunkCount);
            BatchProcessor first = new BatchProcessor(firstBatch, storage, filesStorage, this);
            BatchProcessor second = new BatchProcessor(secondBatch, storage, filesStorage,this);
            BatchProcessor third = new BatchProcessor(thirdBatch, storage, filesStorage,this);

            customThreadPool.submit(first);
            customThreadPool.submit(second);
            customThreadPool.submit(third);
            // Stops the pool from taking new tasks while the three submitted ones still run.
            customThreadPool.shutdown();
        } else {
            readyToFinish = true;
        }
    }

    @Override
    public void onFinished() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadedChunks.add(true);
                if (loadedChunks.size() == chunkCount)
                    readyToFinish = true;
            }
        });
    }
}
