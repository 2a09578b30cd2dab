/*
 * Plays one song through a MediaPlayer that is made in onCreate and released in onDestroy. The
 * title and the source come from the starting intent. One button toggles pause and play by the
 * player's real state. The Download button reads the same source on a background thread through
 * PembantuKonek.read, writes it into the files folder and reports back with a toast on the main
 * thread.
 */
package com.quaridor.mp3remixsong;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Player screen. It plays "Song1" (a stream_url, or a saved file's path from DaftarSaving) under
 * the title "Judul", and its Download button keeps the song in the app's files folder.
 */
public class PlayerOnline extends AppCompatActivity {

    /**
     * Package-visible, and the tests read the player's state through it.
     */
    MediaPlayer mediaPlayer;
    private String judul;
    private String song;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_online);

        judul = getIntent().getStringExtra("Judul");
        song = getIntent().getStringExtra("Song1");
        ((TextView) findViewById(R.id.judul)).setText(judul);

        mediaPlayer = new MediaPlayer();
        try {
            // If setDataSource throws, prepareAsync is never reached and nothing plays; the screen
            // still opens with its buttons.
            mediaPlayer.setDataSource(song);
            // Prepared off the main thread, and started once it is ready.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        final Button pause = (Button) findViewById(R.id.pause);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle goes by isPlaying, not by the label. A click while playing pauses and
                // shows "Play", and the next click starts again and shows "Pause".
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    pause.setText("Play");
                } else {
                    mediaPlayer.start();
                    pause.setText("Pause");
                }
            }
        });

        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
    }

    /** Saves the song as "<Judul>.mp3" in the files folder, off the main thread. */
    private void download() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message stays the success text unless reading or writing throws IOException.
                String message = "Saved " + judul;
                try {
                    // The whole song is read into memory before the file is opened, so a failed
                    // read creates no file.
                    byte[] data = PembantuKonek.read(song);
                    // Saved as the title plus ".mp3", which DaftarSaving lists and turns back into
                    // the same title.
                    FileOutputStream out = new FileOutputStream(new File(getFilesDir(), judul + ".mp3"));
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    message = "Download failed";
                }
                final String done = message;
                // Toasts must be shown from the main thread, so the result is posted back to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PlayerOnline.this, done, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the player, which cannot be used after this call.
        mediaPlayer.release();
        super.onDestroy();
    }
}
