/*
 * Shows an about screen with mail, rating and Facebook buttons above a list of four other apps.
 * onCreate wires each button to a static helper that builds and starts an intent. It also hands
 * logo, name and description lists to AppsAdapter, which reports taps back through onAppClicked as
 * an index. That index is mapped to a store package. Store links try the market scheme first and
 * fall back to the Play Store web page when no app handles it.
 */
package com.brinolio.trazamicurva.outter.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.R;

import common.about.apps.list.adapters.AppsAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Vista que redirige la app a google play, al correo y a facebook, y muestra
 * las demas apps
 */
public final class AboutAdelerActivity extends AppCompatActivity implements AppsAdapter.OnAppClickListener {


    /**
     * ACTION_SENDTO with a bare mailto URI lets only mail apps match, and the recipient and
     * subject come from string resources. When no app resolves the intent, resolveActivity returns
     * null and the tap does nothing instead of throwing.
     */
    private static final void sendEmail(AboutAdelerActivity activity, View view) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getResources().getString(R.string.adeler_mail)});
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.adeler_mail_subject));
        if (intent.resolveActivity(activity.getPackageManager()) != null)
            activity.startActivity(intent);
    }

    private static final void rateApp(AboutAdelerActivity activity, View view) {
        // The app's own package name is the store id, so the rating link always points at the
        // running app.
        String appPackageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            // Reached when nothing handles the market scheme, for example on a device without the
            // store app; the same package id goes into the web URL.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private static final void openFacebookPage(AboutAdelerActivity activity, View view) {
        try {
            // Any exception, not only ActivityNotFoundException, sends the tap to the web page
            // instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/PAGE_ID")));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampleapps")));
        }
    }

    @Override
    public void onAppClicked(int i) {
        String packageName;
        // Index 3 and every value outside 0 to 2 share the last package, so an unexpected index
        // still opens a store page.
        switch (i) {
            case 0:
                packageName = "com.adeler.trazacurvas";
                break;
            case 1:
                packageName = "com.example.nivelesandroid";
                break;
            case 2:
                packageName = "com.adeler.topotoolcase";
                break;
            case 3:
            default:
                packageName = "com.adeler.generadorvarillas";
                break;
        }
        // Same market-then-web fallback as rateApp, applied to the package chosen above.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_apps_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.adeler_menu);

        Button mailbtn = findViewById(R.id.mailusIB);

        Button calificabtn = findViewById(R.id.calificaIV);

        Button facebookbtn = findViewById(R.id.facebookButton);

        mailbtn.setOnClickListener(view -> sendEmail(AboutAdelerActivity.this, view));

        calificabtn.setOnClickListener(view -> rateApp(AboutAdelerActivity.this, view));

        facebookbtn.setOnClickListener(view -> openFacebookPage(AboutAdelerActivity.this, view));

        RecyclerView recyclerView = findViewById(R.id.appsRV);

        // getIdentifier looks the drawables up by name at runtime and yields 0 for a name it can't
        // find. Positions 0 to 3 here line up with the cases in onAppClicked.
        List<Integer> logos = Arrays.asList(new Integer[]{
                getResources().getIdentifier("ic_curvas_logo", "drawable", getPackageName()),
                getResources().getIdentifier("ic_libreta_nivel_logo", "drawable", getPackageName()),
                getResources().getIdentifier("ic_caja_logo", "drawable", getPackageName()),
                getResources().getIdentifier("ic_generadorvarillas_logo", "drawable", getPackageName())});

        String[] descriptionsArray = getResources().getStringArray(R.array.adeler_descriptions);
        List<String> descriptions = Arrays.asList(descriptionsArray);

        String[] titles = getResources().getStringArray(R.array.adeler_aps);
        List<String> names = Arrays.asList(titles);

        // Passing this activity as the listener is how list taps reach onAppClicked.
        recyclerView.setAdapter(new AppsAdapter(logos, names, descriptions, this));
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }
}
