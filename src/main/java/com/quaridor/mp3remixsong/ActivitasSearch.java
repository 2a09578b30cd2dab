/*
 * Takes a search term and hands it to the results screen: on the button tap, the typed text has
 * its spaces turned into "+" and a string resource appended, and travels as the "Query" extra to
 * KerjaHasil. A banner and an interstitial ad are both requested in onCreate, and the interstitial
 * appears after a search only if its load has already finished. On API 23 and later, storage
 * permissions are requested at start-up. The options menu opens the saved-songs list, a share
 * chooser, a rating prompt or a privacy notice.
 */
package com.quaridor.mp3remixsong;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class ActivitasSearch extends AppCompatActivity {

    /**
     * Holds the search text; it is read only when the button is tapped, not as it changes.
     */
    private EditText SearchTx;
    private Button ButSrc ;

    /**
     * Created and loaded once in onCreate; showInterstitial checks it before each show.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitas_search);

        // mkdir returns false without throwing if the directory already exists or cannot be made,
        // and that result is not checked.
        File sdcard = new File("data/data/com.quaridor.mp3remixsong/");
        File f = new File(sdcard+"/files");
        f.mkdir();

        SearchTx = (EditText) findViewById(R.id.editText);
        ButSrc = (Button) findViewById(R.id.button);
        ButSrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example "deep house" becomes "deep+house" followed by the NamaArtis2 text;
                // KerjaHasil percent-encodes the remaining reserved characters.
                String Query  = SearchTx.getText().toString().replace(" ","+") + getString(R.string.NamaArtis2);
                Intent objIntent = new Intent(ActivitasSearch.this, KerjaHasil.class);
                objIntent.putExtra("Query",Query);
                startActivity(objIntent);

                // The ad is shown only if its load has already finished; otherwise the search goes
                // ahead with no ad.
                showInterstitial();
            }
        });

        // Runtime permission requests exist only from API 23; the request code 2909 identifies
        // this request in any result callback.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(ActivitasSearch.this)) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 2909);
            }
        }

        MobileAds.initialize(this, getString(R.string.IDPublisher));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);
        // Loading starts now so that the ad may be ready by the time of the first search.
        mInterstitialAd.setAdUnitId(getString(R.string.Intersial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * An ad that has not loaded or that failed is skipped without delaying navigation.
     */
    private void showInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This screen and the results screen inflate the same menu_main resource.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Each branch handles one menu id, but super is still called and its result is returned for
     * every item, handled or not.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.shared)
        {
            shareApp();
        }
        else if (item.getItemId() == R.id.offlinesongs)
        {
            offlinesongsApps();
        }
        else if (item.getItemId() == R.id.rated)
        {
            rateApps();
        }
        else if (item.getItemId() == R.id.privacy)
        {
            privacyApp();
        }

        return super.onOptionsItemSelected(item);
    }

    private void offlinesongsApps() {
        // Opens DaftarSaving, which is reached from the offlinesongs menu item.
        Intent objIntent = new Intent(this, DaftarSaving.class);
        startActivity(objIntent);
    }

    //---sharing apps to other---
    private void shareApp()
    {
        // Sends a plain-text store link built from this app's package name through a chooser, so
        // the user picks the target app.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share App Via"));
    }
    //---end sharing apps---

    private void rateApps()
    {
        // Tapping Ok opens the store page for this package; Not Now only closes the dialog.
        AlertDialog.Builder alertboxRate = new AlertDialog.Builder(this);
        alertboxRate.setTitle("Give Star & Comment");
        alertboxRate.setMessage("Please give your star rating and comment for this apps....!");
        alertboxRate.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                Intent rate = new Intent(Intent.ACTION_VIEW);
                // The market: scheme needs an app that handles it; a device with none gets a message.
                rate.setData(Uri.parse("market://details?id="+ getPackageName()));
                try {
                    startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ActivitasSearch.this, "No app store found", Toast.LENGTH_SHORT).show();
                }
            }});

        alertboxRate.setNegativeButton("Not Now", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                //nothing to do yet
            }});

        Dialog mDialog =alertboxRate.create();
        mDialog.show();
    }

    //---Privacy apps-----
    private void privacyApp()
    {
        // Html.fromHtml turns the markup into styled text; the dialog's only button is a neutral
        // one that closes it.
        AlertDialog.Builder alertbox2 = new AlertDialog.Builder(this);
        alertbox2.setTitle("Privacy Policy");
        alertbox2.setMessage(Html.fromHtml("<html><b>1.</b> Music provided by <b>SoundCloud</b> (http://www.soundcloud.com). All the songs, which are available through this application, is intended only for the use of your personal non-commercial use, you can see <u>Privacy Policy SoundCloud</u> (https://soundcloud.com/pages/privacy).<br/><br/><b>2.</b> Because the music is from the writers who give their music for free, you will not find any commercial music here. Please do not give negative ratings just because you do not find what you want.<br/><br/><b>3.</b>This application uses of the SoundCloud API, please see their <u>API Terms of Use</u> (https://developers.soundcloud.com/docs/api/terms-of-use)</a></html>"));
        alertbox2.setNeutralButton("Ok",	new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                //nothing to do here
            }
        });

        Dialog mDialog =alertbox2.create();
        mDialog.show();
    }

    /**
     * Behaves exactly as the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
