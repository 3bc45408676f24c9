/*
 * Mirrors the typed text into a preview TextView and offers three texture pages in a ViewPager. On
 * done, it appends the preview's text and a copy of its paint to the static TextsView.texts list,
 * redraws the editor's text panel and closes. The editor must be handed over through the static
 * newInstance before done is tapped.
 */
package com.lorrodex.sunset.photoframes.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrodex.sunset.photoframes.R;
import com.lorrodex.sunset.photoframes.textsview.fragment.TextureFragment;
import com.lorrodex.sunset.photoframes.textsview.view.TextsView;

/**
 * Text screen: the typed text shows in the preview, a tapped texture of the candy, hot metal and
 * text pages fills it, and done puts it on the editor's text panel.
 */
public class TextsActivity extends AppCompatActivity {
    /**
     * Static so that TextureFragment can reach them.
     */
    public static TextView previewText;
    public static EditText inputText;
    /**
     * Being static, this holds whichever editor newInstance was given last; the done handler uses
     * it, and it is null if newInstance was never called.
     */
    private static EditImageActivity editor;

    /**
     * Keeps the editor whose text panel takes the finished texts.
     */
    public static TextsActivity newInstance(EditImageActivity editImageActivity) {
        editor = editImageActivity;
        return new TextsActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texts);
        previewText = findViewById(R.id.tv_preview);
        inputText = findViewById(R.id.et_input);
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is copied on every change, so the preview always equals
                // the input.
                previewText.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ((ViewPager) findViewById(R.id.vp_textures)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                // 0 candy, 1 hot metal, 2 text
                return new TextureFragment(position);
            }
        });

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy of the preview's paint keeps its size and texture for this text.
                TextsView.texts.add(new Pair<>(previewText.getText().toString(), new TextPaint(previewText.getPaint())));
                // Invalidating forces the editor's text panel to redraw, now including the entry
                // just added.
                editor.findViewById(R.id.text_panel).invalidate();
                finish();
            }
        });
    }
}
