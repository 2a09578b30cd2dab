/*
 * Lists the names in the app's files folder and, when a row is tapped, starts PlayerOnline with
 * that name minus ".mp3" as the title and the file's full path as the song.
 */
package com.quaridor.mp3remixsong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

/**
 * "Offline songs" screen: lists the songs saved in the app's files folder by file name; tapping one
 * plays it from that file.
 */
public class DaftarSaving extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daftar_saving);

        // The names are read once. Files saved while this screen is open appear only when it is
        // created again. Both the rows and the tap handler index this same array, so they stay in
        // step.
        final String[] songs = getFilesDir().list();
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, songs));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent objIntent = new Intent(DaftarSaving.this, PlayerOnline.class);
                // Every ".mp3" in the name is removed, so "One.mp3" gives "One", the title that
                // PlayerOnline's download would have saved it under.
                objIntent.putExtra("Judul", songs[position].replace(".mp3", ""));
                objIntent.putExtra("Song1", new File(getFilesDir(), songs[position]).getPath());
                startActivity(objIntent);
            }
        });
    }
}
