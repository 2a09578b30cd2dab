/*
 * Drives the app's screens under Robolectric against TrackApiServer, which is started once for the
 * class and answers the HOST links the app fetches. The helpers open the results screen for a
 * query and wait for its dialog to close, or tap a results row and start the player with the
 * shadow media player told the stream's length. waitFor keeps idling the main looper so work that
 * background threads post there can run.
 */
package com.quaridor.mp3remixsong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import trackapi.TrackApiServer;

/**
 * With Conscrypt off, connections use the JVM's default TLS, whose trust store file is the same
 * one TrackApiServer loads its key from.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppTest {

    /**
     * One server for the whole class, because it binds a fixed port.
     */
    private static TrackApiServer api;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startApi() throws Exception {
        api = new TrackApiServer();
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Test
    public void launcherShowsTheSearchScreen() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivitasSearch.class.getName(), launch.getComponent().getClassName());
        ActivitasSearch search = Robolectric.buildActivity(ActivitasSearch.class, launch).setup().get();

        // Each view must really be shown, not just be present in the layout.
        for (int id : new int[] {R.id.editText, R.id.button, R.id.adView}) {
            assertTrue(search.findViewById(id).isShown());
        }
        Menu menu = new RoboMenu(search);
        assertTrue(search.getActionBar().isShowing() && search.onCreateOptionsMenu(menu));
        assertEquals(4, menu.size());
        assertNull(shadowOf(search).getLastRequestedPermission());
    }

    @Test
    public void searchSendsTheQueryAndAsksForStorage() {
        // system-settings write access missing
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ActivitasSearch search = Robolectric.buildActivity(ActivitasSearch.class).setup().get();
        ((EditText) search.findViewById(R.id.editText)).setText("love song");
        search.findViewById(R.id.button).performClick();

        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(KerjaHasil.class.getName(), next.getComponent().getClassName());
        // Spaces in the typed query become "+", and the NamaArtis2 string is appended before the
        // query is passed on.
        assertEquals("love+song" + app.getString(R.string.NamaArtis2), next.getStringExtra("Query"));
        ShadowActivity.PermissionsRequest request = shadowOf(search).getLastRequestedPermission();
        assertEquals(2909, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void resultsListTheMatchingTracks() {
        KerjaHasil results = results("love+song+remix").get();
        assertEquals(2, results.list.getCount());
        // The server reports 44 + milliseconds × 8 bytes. At 185000 ms that is 1480044 bytes,
        // which is 1.41 when divided by 1048576.
        assertRow(results, 0, "Love Song Remix", "Duration: 03:05", "Like : 120", "Play : 4500", "Size : 1.41 MB");

        // A query whose words are not all found in any title gives an empty list, not an error.
        assertEquals(0, results("nothing+remix").get().list.getCount());
    }

    @Test
    public void badResponsesCloseTheDialog() {
        KerjaHasil results = results("nothing").get();
        results.dialog.show();
        final String[] received = {null};
        // The server answers 404 for a path it does not know, so PembantuKonek hands on its empty
        // text, exactly as it would for any failed download.
        new PembantuKonek(data -> received[0] = data).download_data_from_link(TrackApiServer.HOST + "/missing");
        // The callback is posted to the main looper from another thread, so the looper must be
        // idled until it arrives.
        waitFor(() -> received[0] != null);

        // The empty text is not JSON, yet the dialog must still close.
        results.get_data(received[0]);
        assertFalse(results.dialog.isShowing());
        // An element that has only a title adds nothing to the parsed list.
        results.get_data("[{\"title\":\"Partial\"}]");
        assertTrue(results.dataparse.isEmpty());
    }

    @Test
    public void tappedRowPlaysPausesAndResumes() {
        PlayerOnline player = player();
        assertEquals("Night Drive Remix", ((TextView) player.findViewById(R.id.judul)).getText().toString());
        // The row's stream_url is used unchanged, as catalogue index 2's stream link.
        assertEquals(DataSource.toDataSource(TrackApiServer.HOST + "/tracks/2/stream"),
                shadowOf(player.mediaPlayer).getDataSource());
        // This holds because player() idles the main looper after setup, which lets prepareAsync
        // finish and onPrepared start playback.
        assertTrue(player.mediaPlayer.isPlaying());

        // The first click pauses and the second resumes on the same player.
        player.findViewById(R.id.pause).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        player.findViewById(R.id.pause).performClick();
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void downloadKeepsTheSongForOffline() throws Exception {
        player().findViewById(R.id.download).performClick();
        // The save runs on its own thread, so the test waits for the toast posted at its end.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        File saved = new File(app.getFilesDir(), "Night Drive Remix.mp3");
        // The file must match the 212000 ms stream byte for byte, because the song is written
        // exactly as it was read.
        assertArrayEquals(TrackApiServer.tone(212000), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void offlineSongsListsTheSavedSongs() throws Exception {
        // This runs before this test creates any file in the folder.
        assertEquals(0, Robolectric.buildActivity(DaftarSaving.class).setup().get()
                .<ListView>findViewById(R.id.list).getCount());
        new File(app.getFilesDir(), "One.mp3").createNewFile();
        new File(app.getFilesDir(), "Two.mp3").createNewFile();

        DaftarSaving offline = Robolectric.buildActivity(DaftarSaving.class).setup().get();
        ListView list = offline.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        // The name is read before the click. File.list gives no fixed order, so the test compares
        // against whichever name sits at position 1.
        String song = (String) list.getItemAtPosition(1);
        list.performItemClick(null, 1, 1);

        Intent play = shadowOf(offline).getNextStartedActivity();
        assertEquals(PlayerOnline.class.getName(), play.getComponent().getClassName());
        assertEquals(song.replace(".mp3", ""), play.getStringExtra("Judul"));
        assertEquals(new File(app.getFilesDir(), song).getPath(), play.getStringExtra("Song1"));
    }

    @Test
    public void menuSharesRatesShowsPrivacyAndOfflineSongs() {
        // The search screen and the results screen must both handle the same four menu items the
        // same way.
        for (Activity screen : new Activity[] {
                Robolectric.buildActivity(ActivitasSearch.class).setup().get(), results("nothing").get()}) {
            ShadowActivity shadow = shadowOf(screen);
            shadow.clickMenuItem(R.id.shared);
            // The started intent carries the actual send intent in EXTRA_INTENT, the way a chooser
            // does.
            Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                    send.getStringExtra(Intent.EXTRA_TEXT));

            shadow.clickMenuItem(R.id.rated);
            // The negative button closes the rating dialog without starting anything, and the
            // positive button opens the store page by market link.
            clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
            assertNull(shadow.getNextStartedActivity());
            shadow.clickMenuItem(R.id.rated);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals("market://details?id=" + app.getPackageName(), shadow.getNextStartedActivity().getDataString());

            shadow.clickMenuItem(R.id.privacy);
            assertEquals("Privacy Policy", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

            shadow.clickMenuItem(R.id.offlinesongs);
            assertEquals(DaftarSaving.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void newSearchButtonOpensTheSearchScreen() {
        KerjaHasil results = results("nothing").get();
        results.findViewById(R.id.fab).performClick();
        assertEquals(ActivitasSearch.class.getName(),
                shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultsBannerFollowsTheScreen() {
        ActivityController<KerjaHasil> results = results("nothing");
        assertTrue(results.get().findViewById(R.id.adView).isShown());
        // Passes if the screen, banner included, gets through pause, resume, stop and destroy
        // without throwing.
        results.pause().resume().pause().stop().destroy();
    }

    private ActivityController<KerjaHasil> results(String query) {
        final ActivityController<KerjaHasil> results = Robolectric.buildActivity(KerjaHasil.class,
                new Intent().putExtra("Query", query)).setup();
        // Returns only once the fetch's dialog has closed, and waitFor fails the test if that
        // takes more than ten seconds.
        waitFor(() -> !results.get().dialog.isShowing());
        return results;
    }

    /** The player that tapping the "Night Drive Remix" row starts. */
    private PlayerOnline player() {
        KerjaHasil results = results("night+drive+remix").get();
        // The adapter's own row view is passed, as a real tap would pass it.
        results.list.performItemClick(results.adapter.getView(0, null, results.list), 0, 0);
        Intent play = shadowOf(results).getNextStartedActivity();
        // The shadow player prepares only sources it has media info for. Here that is 212000 ms,
        // the length the download test expects the stream to have.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("Song1")),
                new ShadowMediaPlayer.MediaInfo(212000, 0));
        PlayerOnline player = Robolectric.buildActivity(PlayerOnline.class, play).setup().get();
        // Idling lets onPrepared run, so the player is already playing when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static void assertRow(KerjaHasil results, int position, String... texts) {
        // A fresh row from the adapter. The texts are matched in order to name, i1, i2, i3 and i4.
        View row = results.adapter.getView(position, null, results.list);
        int[] ids = {R.id.name, R.id.i1, R.id.i2, R.id.i3, R.id.i4};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        }
    }

    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        // Idling makes the click's effects, such as a started activity, take place before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    private static void waitFor(BooleanSupplier condition) {
        // 100 rounds of a 100 ms sleep make the ten seconds. Each round first idles the main
        // looper to run whatever background threads have posted to it.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a timeout fails here with a plain assertion.
        assertTrue(condition.getAsBoolean());
    }
}
