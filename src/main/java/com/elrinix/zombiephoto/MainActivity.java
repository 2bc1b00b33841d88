/*
 * Lists the app's external pictures folder, orders the files newest first, keeps the image files
 * and gives their absolute paths, in that order, to the grid adapter.
 */
package com.elrinix.zombiephoto;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.elrinix.zombiephoto.adapter.MyPhotoGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Home: the saved photos in a grid, newest first.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ArrayList<String> paths = new ArrayList<>();
        File[] files = getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            // Sorting before filtering keeps the newest-first order in paths; swapping a and b
            // here would put the oldest photo first.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Lower-casing lets "IMG.JPG" match; the name needs at least one character before
                // the dot, so a bare ".png" is skipped, as is "a.gif".
                if (file.getName().toLowerCase().matches(".+\\.(jpe?g|png|webp)")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }

        GridView grid = findViewById(R.id.gridview);
        grid.setAdapter(new MyPhotoGridAdapter(this, paths));
    }
}
