/*
 * Drives the editor's sticker page through taps. Sticker button, then btn_stickers on page 0 of
 * the static bottomGallery pager, then row 2 of the type list, then row 1 of its stickers, adds
 * one sticker at the panel's centre. The first test also walks every way back and saves; the
 * second repeats the taps after the activity is recreated. GalleryData.selectedImages and the
 * image loader are static, so each test clears or destroys them.
 */
package com.lorrodex.sunset.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewFlipper;

import com.lorrodex.sunset.photoframes.CustomGallery.data.GalleryData;
import com.lorrodex.sunset.photoframes.activities.EditImageActivity;
import com.lorrodex.sunset.photoframes.stickerview.sticker.StickerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    EditImageActivity editor;

    @After
    public void stopLoader() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Page i of the editor's bottom_gallery pager, looked up through AppFlow.
     */
    View page(int i) {
        return AppFlow.page(editor, R.id.bottom_gallery, i);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stickerPageAddsAStickerInTheMiddleOfThePhoto() throws Exception {
        // selectedImages is a static list, so picks left by an earlier test would otherwise still
        // be in it.
        GalleryData.selectedImages.clear();
        AppFlow.FakeMediaStore store = AppFlow.mediaStore();
        AppFlow.addImage(store, "Trips", "a.png", 40, 30, Color.BLUE);
        editor = AppFlow.openEditor(AppFlow.openGallery(), 0, 0);
        editor.findViewById(R.id.sticker).performClick();
        AppFlow.idle();
        assertEquals(View.VISIBLE, EditImageActivity.bottomGallery.getVisibility());
        assertEquals(0, EditImageActivity.bottomGallery.getCurrentItem());
        page(0).findViewById(R.id.btn_stickers).performClick();
        assertEquals(1, EditImageActivity.bottomGallery.getCurrentItem());
        // currentMode reads 1 while the sticker page is up and 0 after returning to page 0.
        assertEquals(1, editor.currentMode);
        View stickers = page(1);
        ViewFlipper flipper = stickers.findViewById(R.id.flipper);
        assertEquals(3, ((RecyclerView) stickers.findViewById(R.id.stickers_type_list)).getAdapter().getItemCount());
        // Tapping the icon of type row 2 flips the ViewFlipper to child 1, the list of that type's
        // stickers.
        AppFlow.tapRow(editor, R.id.stickers_type_list, 2, R.id.icon);
        assertEquals(1, flipper.getDisplayedChild());
        RecyclerView list = stickers.findViewById(R.id.stickers_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("stickers/s2/sticker2.png", list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img).getTag());
        AppFlow.tapRow(editor, R.id.stickers_list, 1, R.id.img);
        StickerView panel = editor.findViewById(R.id.sticker_panel);
        // getBank is keyed, not indexed: it holds one sticker yet get(1) finds it, so sticker ids
        // start at 1.
        assertEquals(1, panel.getBank().size());
        RectF frame = panel.getBank().get(1).frame;
        assertEquals(panel.getWidth() / 2f, frame.centerX(), 1);
        assertEquals(panel.getHeight() / 2f, frame.centerY(), 1);

        stickers.findViewById(R.id.back_to_type).performClick();
        assertEquals(0, flipper.getDisplayedChild());
        stickers.findViewById(R.id.back_to_main).performClick();
        assertEquals(0, EditImageActivity.bottomGallery.getCurrentItem());
        page(0).findViewById(R.id.btn_stickers).performClick();
        assertEquals(1, EditImageActivity.bottomGallery.getCurrentItem());
        // A back press on the sticker page returns the pager to page 0 and the mode to 0, and the
        // editor stays open.
        editor.onBackPressed();
        assertEquals(0, EditImageActivity.bottomGallery.getCurrentItem());
        assertEquals(0, editor.currentMode);
        // sticker2 of s2 is the only thing of its colour on the photo
        editor.findViewById(R.id.save).performClick();
        assertTrue(AppFlow.savedPictureShows(editor, 0xFF00ACC1));
    }

    @Test
    public void stickerPageWorksAfterTheEditorIsRecreated() throws Exception {
        GalleryData.selectedImages.clear();
        AppFlow.addImage(AppFlow.mediaStore(), "Trips", "a.png", 40, 30, Color.BLUE);
        editor = AppFlow.openEditor(AppFlow.openGallery(), 0, 0);
        // A second editor is built on the same intent, and its sticker button is tapped before it
        // is recreated.
        ActivityController<EditImageActivity> c = Robolectric.buildActivity(EditImageActivity.class, editor.getIntent()).setup();
        c.get().findViewById(R.id.sticker).performClick();
        AppFlow.idle();
        // recreate destroys the activity and returns a new instance; editor is reassigned so
        // page() and the taps reach the new views, not those the static bottomGallery held before.
        editor = c.recreate().get();
        editor.findViewById(R.id.sticker).performClick();
        page(0).findViewById(R.id.btn_stickers).performClick();
        AppFlow.tapRow(editor, R.id.stickers_type_list, 2, R.id.icon);
        AppFlow.tapRow(editor, R.id.stickers_list, 1, R.id.img);
        assertEquals(1, ((StickerView) editor.findViewById(R.id.sticker_panel)).getBank().size());
    }
}
