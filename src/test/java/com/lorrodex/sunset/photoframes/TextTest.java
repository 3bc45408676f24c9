/*
 * Checks text entry: from the editor's sticker page, btn_text opens TextsActivity. There the typed
 * text feeds a preview, and a texture tile puts a BitmapShader on the preview's paint. Done
 * finishes that screen and leaves one text and paint pair in the static TextsView.texts, which a
 * save empties. A second test checks that each of the three texture pages lists its array's
 * drawables. Both static lists are cleared before each test.
 */
package com.lorrodex.sunset.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrodex.sunset.photoframes.CustomGallery.data.GalleryData;
import com.lorrodex.sunset.photoframes.activities.EditImageActivity;
import com.lorrodex.sunset.photoframes.activities.TextsActivity;
import com.lorrodex.sunset.photoframes.textsview.view.TextsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextTest {
    @Before
    public void clear() {
        GalleryData.selectedImages.clear();
        TextsView.texts.clear();
    }

    /**
     * Selecting the page first makes the ViewPager build it, because a ViewPager only creates
     * pages near the current item, and page 2 is otherwise missing when AppFlow.page looks it up.
     */
    static GridView grid(TextsActivity texts, int page) {
        ((ViewPager) texts.findViewById(R.id.vp_textures)).setCurrentItem(page);
        return AppFlow.page(texts, R.id.vp_textures, page).findViewById(R.id.gridShader);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void typedTextTakesATextureAndGoesOnThePhoto() throws Exception {
        AppFlow.FakeMediaStore store = AppFlow.mediaStore();
        AppFlow.addImage(store, "Trips", "a.png", 40, 30, Color.BLUE);
        EditImageActivity editor = AppFlow.openEditor(AppFlow.openGallery(), 0, 0);
        editor.findViewById(R.id.sticker).performClick();
        AppFlow.page(editor, R.id.bottom_gallery, 0).findViewById(R.id.btn_text).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.text_panel).getVisibility());
        TextsActivity texts = AppFlow.next(editor, TextsActivity.class);
        ((EditText) texts.findViewById(R.id.et_input)).setText("Hello world");
        TextView preview = texts.findViewById(R.id.tv_preview);
        assertEquals("Hello world", preview.getText().toString());
        GridView grid = grid(texts, 0);
        // Calls the grid's item click listener directly for position 1, with no view and id 0.
        grid.performItemClick(null, 1, 0);
        assertTrue(preview.getPaint().getShader() instanceof BitmapShader);
        texts.findViewById(R.id.btn_done).performClick();
        assertTrue(texts.isFinishing());
        assertEquals(1, TextsView.texts.size());
        // Each entry is a pair: first is the typed string, second is the paint that carries the
        // chosen shader.
        assertEquals("Hello world", TextsView.texts.get(0).first);
        assertTrue(TextsView.texts.get(0).second.getShader() instanceof BitmapShader);
        editor.findViewById(R.id.save).performClick();
        // Saving takes the text onto the picture and leaves the static list empty.
        assertEquals(0, TextsView.texts.size());
        // the tapped tile is pattern2, whose colour only the text has
        assertTrue(AppFlow.savedPictureShows(editor, 0xFFF48FB1));
    }

    @Test
    public void eachTexturePageListsItsArraysDrawables() {
        TextsActivity texts = Robolectric.buildActivity(TextsActivity.class).setup().get();
        int[] arrays = {R.array.image_ids_candy, R.array.image_ids_hot_metal, R.array.image_ids_text};
        for (int page = 0; page < 3; page++) {
            // A TypedArray must be recycled once read, which the end of each pass does.
            TypedArray ids = texts.getResources().obtainTypedArray(arrays[page]);
            GridView grid = grid(texts, page);
            List<Object> expected = new ArrayList<>(), shown = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                expected.add(ids.getResourceId(i, 0));
                shown.add(grid.getAdapter().getItem(i));
                assertNotNull(BitmapFactory.decodeResource(texts.getResources(), (Integer) shown.get(i)));
            }
            assertEquals(ids.length(), grid.getAdapter().getCount());
            // A matching count plus containsAll leaves the order of the tiles unchecked.
            assertTrue(shown.containsAll(expected));
            ids.recycle();
        }
    }
}
