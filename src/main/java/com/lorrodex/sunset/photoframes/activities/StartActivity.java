/*
 * Sets the start layout and wires its button to open New_CustomGallery on top; no finish() is
 * called, so this screen stays below it on the back stack.
 */
package com.lorrodex.sunset.photoframes.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lorrodex.sunset.photoframes.CustomGallery.New_CustomGallery;
import com.lorrodex.sunset.photoframes.R;

/**
 * Launcher screen: its one button opens the gallery.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, New_CustomGallery.class));
            }
        });
    }
}
