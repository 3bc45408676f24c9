package com.lorrodex.sunset.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;

import com.lorrodex.sunset.photoframes.CustomGallery.New_CustomGallery;
import com.lorrodex.sunset.photoframes.activities.EditImageActivity;
import com.lorrodex.sunset.photoframes.utils.BitmapHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Test
    public void nextOpensTheEditorWithThePickedImage() throws Exception {
        AppFlow.FakeMediaStore store = AppFlow.mediaStore();
        AppFlow.addImage(store, "Trips", "a.png", 40, 30, Color.RED);
        AppFlow.addImage(store, "Camera", "b.png", 20, 10, Color.BLUE);
        New_CustomGallery gallery = AppFlow.openGallery();
        EditImageActivity editor = AppFlow.openEditor(gallery, 1, 0);
        assertNotNull(editor);
        assertEquals(20, BitmapHolder.bitmap.getWidth());
    }
}
