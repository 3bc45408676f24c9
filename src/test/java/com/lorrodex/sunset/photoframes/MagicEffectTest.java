/*
 * Opens the photo editor on a single 40 by 30 picture of one colour and opens the magic effect
 * panel. It checks that the thumbnail row lists the effect names and that tapping a thumbnail
 * replaces the displayed photo. tap finds a row by its label and waits for the displayed bitmap
 * object to change. It then checks that a progress dialog was shown and has been dismissed. shown
 * reads whatever bitmap the move_image view currently draws.
 */
package com.lorrodex.sunset.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrodex.sunset.photoframes.CustomGallery.data.GalleryData;
import com.lorrodex.sunset.photoframes.activities.EditImageActivity;
import com.lorrodex.sunset.photoframes.utils.BitmapHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MagicEffectTest {
    EditImageActivity editor;
    LinearLayout effects;

    @Before
    public void openEditor() throws Exception {
        // selectedImages is static; clearing it keeps picks from earlier tests out of the editor.
        GalleryData.selectedImages.clear();
        AppFlow.FakeMediaStore store = AppFlow.mediaStore();
        // Every pixel is rgb(200, 100, 50), which is 0xffc86432, so one probe pixel gives the
        // whole result.
        AppFlow.addImage(store, "Trips", "a.png", 40, 30, Color.rgb(200, 100, 50));
        editor = AppFlow.openEditor(AppFlow.openGallery(), 0, 0);
        editor.findViewById(R.id.magiceffect).performClick();
        effects = editor.findViewById(R.id.ll_effect_img);
    }

    Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.move_image)).getDrawable()).getBitmap();
    }

    /** Taps the thumbnail named name and waits for the filter thread to post its result. */
    Bitmap tap(String name) throws Exception {
        Bitmap before = shown();
        for (int i = 0; i < effects.getChildCount(); i++) {
            View row = effects.getChildAt(i);
            if (((TextView) row.findViewById(R.id.effect_txt_name)).getText().toString().equals(name)) {
                row.performClick();
            }
        }
        // Polls at most 500 times at 10 ms each, about five seconds, running the main looper every
        // time. It compares by object identity, so it stops as soon as a different bitmap is set.
        for (int t = 0; t < 500 && shown() == before; t++) {
            Thread.sleep(10);
            AppFlow.idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must have been shown during the filter and dismissed once the result arrived.
        assertTrue(dialog instanceof ProgressDialog && ShadowDialog.getShownDialogs().contains(dialog));
        assertFalse(dialog.isShowing());
        return shown();
    }

    @Test
    public void magicEffectShowsNamedThumbnailsAndAFilterReplacesThePhoto() throws Exception {
        String[] names = editor.getResources().getStringArray(R.array.image_effect);
        // The string array and the panel must agree: 21 names and 21 rows in the same order, each
        // row with a bitmap thumbnail.
        assertEquals(21, names.length);
        assertEquals(21, effects.getChildCount());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ly_MagicEffect).getVisibility());
        for (int i = 0; i < 21; i++) {
            View row = effects.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.effect_txt_name)).getText().toString());
            assertTrue(((ImageView) row.findViewById(R.id.effect_image)).getDrawable() instanceof BitmapDrawable);
        }
        Bitmap original = BitmapHolder.bitmap;
        assertSame(original, shown());
        // Each filter starts from the original, not the previous result. Invert gives 255 minus
        // each channel, 55, 155 and 205, i.e. 0xff379bcd; inverting the grey would give another
        // grey. Grey 124 (0x7c) matches 0.299×200 + 0.587×100 + 0.114×50 = 124.2, truncated. Cyan
        // Tint drops red and keeps green 100 and blue 50.
        assertEquals(0xff7c7c7c, tap("Greyscale").getPixel(3, 3));
        assertEquals(0xff379bcd, tap("Invert").getPixel(3, 3));
        assertEquals(0xff006432, tap("Cyan Tint").getPixel(3, 3));
        // The source bitmap is left unchanged by the filters.
        assertEquals(0xffc86432, original.getPixel(3, 3));
        // Original puts back the very same bitmap object.
        assertSame(original, tap("Original"));
    }
}
