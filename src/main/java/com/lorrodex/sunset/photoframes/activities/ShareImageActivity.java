/*
 * Reads a file path from the launching intent, decodes that file straight into the image view, and
 * on share wraps the same path in a file Uri for an ACTION_SEND chooser.
 */
package com.lorrodex.sunset.photoframes.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.lorrodex.sunset.photoframes.R;

import java.io.File;

/**
 * Shows the saved picture at the "ImagePath" extra; its share button sends that file.
 */
public class ShareImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        final String imagePath = getIntent().getStringExtra("ImagePath");
        ((ImageView) findViewById(R.id.iv_sharedImage)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // The type is always declared as PNG; the file itself is never inspected.
                sharingIntent.setType("image/png");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                startActivity(Intent.createChooser(sharingIntent, "Share Image"));
            }
        });
    }
}
