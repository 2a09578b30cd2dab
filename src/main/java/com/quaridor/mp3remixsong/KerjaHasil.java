/*
 * Runs the track search and shows the results: it builds the request URL from the "Query" extra,
 * starts the download through PembantuKonek and keeps a cancelable progress dialog up until
 * get_data receives the response. get_data parses the JSON array into MesinKata records in
 * dataparse, which the MesinLagu adapter reads directly, then refreshes the list and closes the
 * dialog. Tapping a row reads that row's title and stream URL back from its text views and passes
 * them to PlayerOnline; the floating button opens a new search screen. The banner ad follows the
 * activity's pause, resume and destroy, and the options menu matches the search screen's.
 */
package com.quaridor.mp3remixsong;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KerjaHasil extends AppCompatActivity implements PembantuKonek.download_complete {

    /**
     * Shared with MesinLagu, whose getCount and getView read it by position. Only get_data adds to
     * it and nothing clears it, so each instance holds the results of one search.
     */
    public final ArrayList<MesinKata> dataparse = new ArrayList<MesinKata>();

    public ListView list;
    public MesinLagu adapter;

    /**
     * Static, so one generator serves every instance of this screen.
     */
    private static final Random rand = new Random();
    private AdView mAdView;

    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kerja_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // nextInt(2) returns 0 or 1, so randInt is 1 or 2 and the name is "a1" or "a2".
        int randInt = rand.nextInt(2) + 1;
        String clientIdName = "a" + randInt;

        // getIdentifier resolves that name to a string resource ID at run time; the resource's
        // text is inserted as-is before &q= in the URL.
        int resID = getResources().getIdentifier(clientIdName, "string", getPackageName());

        MobileAds.initialize(this, getString(R.string.IDPublisher));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        list = (ListView) findViewById(R.id.list);
        // The adapter is attached while dataparse is still empty, so the list starts blank and
        // fills when get_data calls notifyDataSetChanged.
        adapter = new MesinLagu(this);
        list.setAdapter(adapter);

        // For example "deep+house" is sent as q=deep+house, because "+" is listed as allowed and
        // left unencoded.
        String keyWord = getIntent().getStringExtra("Query");
        PembantuKonek download_data = new PembantuKonek(this);
        // The caller turned keyWord's spaces into "+"; every other reserved character is
        // percent-encoded here so it stays inside q. limit=100 caps a single response at 100 tracks.
        download_data.download_data_from_link(
                "https://api.soundcloud.com/tracks.json?"+getString(resID)+"&q="
                        + Uri.encode(keyWord, "+") + "&limit=100"
        );

        // The dialog is shown after the download is started. get_data dismisses it, and a failed
        // response also shows a message.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading, please wait");
        dialog.show();
        // Once the dialog is cancelable, the user can close it with back; get_data checks
        // isShowing before dismissing it.
        dialog.setCancelable(true);

        //Intent Play Lagu

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {

                // The row's views are read instead of dataparse, which relies on getView having
                // filled the name and code fields for this position.
                String JudulLagu =((TextView)convertView.findViewById(R.id.name))
                        .getText().toString();

                // The code view holds the track's stream_url, which MesinLagu.getView puts there.
                TextView txcode = (TextView) convertView.findViewById(R.id.code);
                String uriSong = txcode.getText().toString();

                // PlayerOnline receives the title as "Judul" and the stream URL as "Song1".
                Intent objIntent = new Intent(KerjaHasil.this, PlayerOnline.class);
                objIntent.putExtra("Judul",JudulLagu);
                objIntent.putExtra("Song1",uriSong);
                startActivity(objIntent);

            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts another search screen on top of this one rather than returning to an
                // existing one.
                Intent objIntent = new Intent(KerjaHasil.this, ActivitasSearch.class);
                startActivity(objIntent);
            }
        });

    }

    /**
     * Expects the body to be a JSON array of track objects; each element is turned back into text
     * and parsed again as an object. An element that is not an object throws outside the inner
     * try, so the loop ends in the outer catch: the tracks added so far are kept, but the list is
     * not refreshed.
     */
    @Override
    public void get_data(String String_data) {
        try {
            JSONArray data_array = new JSONArray(String_data);

            for (int i = 0; i < data_array.length(); i++) {
                JSONObject obj = new JSONObject(data_array.get(i).toString());
                MesinKata add = new MesinKata();
                // getString throws if a key is missing; such a track is skipped and the rest still
                // load. A JSON null comes back as text rather than failing here.
                try {
                    add.title=obj.getString("title");

                    add.artwork_url=obj.getString("artwork_url");
                    add.stream_url=obj.getString("stream_url");
                    add.duration= obj.getString("duration");
                    add.likes_count= obj.getString("likes_count");
                    add.playback_count= obj.getString("playback_count");
                    add.original_content_size=obj.getString("original_content_size");
                    // Reached only when all seven getString calls succeed, so every stored record
                    // has each of its fields set.
                    dataparse.add(add);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The list is refreshed once after the whole loop rather than once per track.
            adapter.notifyDataSetChanged();
            if (dialog.isShowing())
                dialog.dismiss();

        } catch (JSONException e) {
            // An error body or an empty response is no JSON array: the dialog closes and the user
            // is told.
            e.printStackTrace();
            if (dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(this, "Loading failed, please try again", Toast.LENGTH_SHORT).show();
        }

    }

    //-----Iklan Bawah-----

    public void onPause() {
        // The banner is paused before the superclass pause and, in onResume, resumed after super,
        // matching the activity's own lifecycle order.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    public void onDestroy() {
        if (mAdView != null) {
            // Releases the banner before the activity is torn down.
            mAdView.destroy();
        }
        // A response that arrives later (after a rotation, say) finds the dialog closed already.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same menu and the same handlers as the search screen.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item still falls through to super, whose result is returned.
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
        Intent objIntent = new Intent(this, DaftarSaving.class);
        startActivity(objIntent);
    }

    //---sharing apps to other---
    private void shareApp()
    {
        // Shares a plain-text store link for this package through a chooser.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share App Via"));
    }
    //---end sharing apps---

    private void rateApps()
    {
        // Ok opens the store page through the market: scheme and shows a toast if no app handles
        // it; Not Now only closes the dialog.
        AlertDialog.Builder alertboxRate = new AlertDialog.Builder(this);
        alertboxRate.setTitle("Give Star & Comment");
        alertboxRate.setMessage("Please give your star rating and comment for this apps....!");
        alertboxRate.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                Intent rate = new Intent(Intent.ACTION_VIEW);
                rate.setData(Uri.parse("market://details?id="+ getPackageName()));
                try {
                    startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(KerjaHasil.this, "No app store found", Toast.LENGTH_SHORT).show();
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
        // The HTML string is rendered as styled text; the single neutral button only closes the
        // dialog.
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

}
