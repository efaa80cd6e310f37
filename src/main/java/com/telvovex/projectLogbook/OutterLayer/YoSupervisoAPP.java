/*
 * Application object that holds app-wide state. At startup it opens the shared preferences, and it
 * lazily builds the Room database and two ProjectStorage roots: app-private external files and
 * shared external storage. It also stores the current obra and partida. loadEntries reads an
 * obra's catalog file through BudgetLoader into an ItemCollection and records whether that read
 * hit parse errors, which lastLoadHadParseErrors reports until the next load.
 */
package com.telvovex.projectLogbook.OutterLayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.notes.ItemCollection;
import app.storage.BudgetLoader;
import app.storage.ProjectStorage;

import com.telvovex.projectLogbook.OutterLayer.Repositories.LocalRepo.RoomAppDatabase;
import com.telvovex.projectLogbook.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.util.ArrayList;

public class YoSupervisoAPP extends Application {
    /**
     * This flag reflects only the most recent loadEntries call and is false before any load.
     */
    private boolean lastLoadHadParseErrors = false;
    private RoomAppDatabase database;
    private ProjectStorage externalFilesRepo;
    private ProjectStorage externalStorageRepo;
    private SharedPreferences preferences;


    /**
     * Builds the catalog for the given obra from app-private external storage. An IOException
     * gives an empty collection instead of propagating, and a flag without parse errors.
     */
    public ItemCollection loadEntries(String obraName){
        try {
            BudgetLoader csvReader = new BudgetLoader(getExternalFilesRepo().getCatalogFile(obraName));
            lastLoadHadParseErrors = csvReader.hasParseErrors();
            return new ItemCollection(csvReader.getItems());
        } catch (IOException e) {
            e.printStackTrace();
            lastLoadHadParseErrors = false;
            return new ItemCollection(new ArrayList<>());
        }
    }
    /**
     * This reads the field directly rather than through getPreferences, so it relies on onCreate
     * having set preferences. With no stored value it returns CALLE_EJEMPLAR.
     */
    public String getCurrentObra(){
        return preferences.getString(getString(R.string.current_obra),"CALLE_EJEMPLAR");
    }
    public String getCurrentPartida(){
        // The value is trimmed and then every space becomes an underscore, so " Muro norte " gives
        // "Muro_norte" and two inner spaces give two underscores. An unset value gives an empty
        // string.
        return preferences.getString(getString(R.string.current_partida),"").trim().replace(" ","_");
    }
    public RoomAppDatabase getDatabase(){
        // The database is built on the first call and reused afterwards, with MIGRATION_1_2
        // registered for upgrades of the mini-bitacora.sqlite file.
        if (database==null){
            RoomDatabase.Builder<RoomAppDatabase> builder = Room.databaseBuilder(this, RoomAppDatabase.class, "mini-bitacora.sqlite");
            builder.addMigrations(RoomAppDatabase.MIGRATION_1_2);
            database = builder.build();
        }
        return database;
    }
    public ProjectStorage getExternalFilesRepo(){
        if(externalFilesRepo==null){

            externalFilesRepo = new ProjectStorage(getExternalFilesDir(null));
        }
        return externalFilesRepo;
    }
    /**
     * This defaults to true, so a user counts as new until setNewUser(false) is stored.
     */
    public boolean isNewUser(){
        return getPreferences().getBoolean("com.example.projectlogbook.new_user",true);
    }

    public ProjectStorage getExternalStorageRepo() {
        if(externalStorageRepo==null){
            externalStorageRepo = new ProjectStorage(Environment.getExternalStorageDirectory());
        }
        return externalStorageRepo;
    }

    /**
     * This defaults to false until setNewAppSeen(true) is stored.
     */
    public boolean isNewAppSeen(){
        return getPreferences().getBoolean("com.example.projectlogbook.new_app_seen",false);
    }

    public SharedPreferences getPreferences() {
        if (preferences==null){
            preferences = getSharedPreferences(getString(R.string.shared_preferenced), Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public boolean lastLoadHadParseErrors() {
        return lastLoadHadParseErrors;
    }

    public void setCurrentObra(String obra){
        // Like getCurrentObra, this uses the field directly. apply writes to disk asynchronously,
        // but later reads see the new value at once.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(getString(R.string.current_obra),obra);
        editor.apply();
    }
    public void setCurrentPartida(String partida){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(getString(R.string.current_partida),partida);
        editor.apply();
    }

    public void setNewAppSeen(boolean isSeen){
        getPreferences().edit().putBoolean("com.example.projectlogbook.new_app_seen",isSeen).apply();
    }

    public void setNewUser(boolean isNewUser) {
        getPreferences().edit().putBoolean("com.example.projectlogbook.new_user",isNewUser).apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The completion listener does nothing, and startup continues without waiting for ads to
        // initialize.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The field is set here so that the getters and setters that read it directly work from
        // the first activity on.
        preferences = getSharedPreferences(getString(R.string.shared_preferenced), Context.MODE_PRIVATE);

    }
}
