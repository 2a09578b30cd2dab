package com.quaridor.mp3remixsong;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a link's body off the main thread and hands the text to the caller's get_data on the
 * main thread. A failed download hands on an empty text, which is no JSON.
 */
public class PembantuKonek {

    /**
     * Called on the main thread, once for each download_data_from_link call.
     */
    public interface download_complete {
        void get_data(String data);
    }

    private final download_complete caller;

    public PembantuKonek(download_complete caller) {
        this.caller = caller;
    }

    public void download_data_from_link(final String link) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An IOException leaves this empty, and get_data is still called with it.
                String data = "";
                try {
                    data = new String(read(link), "UTF-8");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String result = data;
                // get_data runs on the main looper, so it may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        caller.get_data(result);
                    }
                });
            }
        }).start();
    }

    /** The whole body of a link. */
    static byte[] read(String link) throws IOException {
        // PlayerOnline also reads whole songs through this, so the full body sits in memory at
        // once.
        InputStream in = new URL(link).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
