/*
 * Robolectric tests of the photo editor. Each starts from a gallery holding one 40x30 red PNG in
 * the "Trips" folder, opened through the launcher, the gallery album and the image. They check the
 * frame and effect panels, replacing the photo by camera or picker, the back and exit dialog, and
 * dragging and pinching the photo. They do so by comparing shown bitmaps, view properties, started
 * intents and toasts.
 */
package com.lorrodex.sunset.photoframes;

import static android.view.MotionEvent.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lorrodex.sunset.photoframes.activities.EditImageActivity;
import com.lorrodex.sunset.photoframes.activities.ShareImageActivity;
import com.lorrodex.sunset.photoframes.activities.StartActivity;
import com.lorrodex.sunset.photoframes.utils.BitmapHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private AppFlow.FakeMediaStore store;
    private EditImageActivity editor;

    @Before
    public void openEditor() throws Exception {
        // Each test registers its own provider, so rows added in one test never reach another.
        store = AppFlow.mediaStore();
        AppFlow.addImage(store, "Trips", "a.png", 40, 30, Color.RED);
        // Album 0 and image 0 are the only ones present.
        editor = AppFlow.openEditor(AppFlow.openGallery(), 0, 0);
    }

    @After
    public void dropLoader() {
        // ImageLoader is a process-wide singleton; destroying it after each test keeps one test's
        // loader state out of the next.
        ImageLoader.getInstance().destroy();
    }

    private View v(int id) {
        return editor.findViewById(id);
    }

    private Bitmap shown(int id) {
        // This throws ClassCastException if the view shows a drawable that is not a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) v(id)).getDrawable()).getBitmap();
    }

    /** The asset scaled to the display, as the editor does. */
    private Bitmap asset(String path) throws Exception {
        DisplayMetrics screen = editor.getResources().getDisplayMetrics();
        Bitmap bitmap = BitmapFactory.decodeStream(editor.getAssets().open(path));
        // sameAs compares size, config and every pixel, so the asset must be scaled exactly as the
        // shown one was.
        return Bitmap.createScaledBitmap(bitmap, screen.widthPixels, screen.heightPixels, false);
    }

    /** Once the 3 thumbnails show, a finger's DOWN and UP on the row. */
    private void tapRow(int listId, int row) throws Exception {
        ViewGroup list = (ViewGroup) v(listId);
        assertEquals(3, list.getChildCount());
        // Thumbnails load off the main thread, so the loop polls for up to 250 * 20 ms = 5 s. It
        // idles the main looper each time so finished loads are delivered, and stops once the
        // third thumbnail has a drawable.
        for (int i = 0; i < 250 && ((ImageView) list.getChildAt(2)).getDrawable() == null; i++) {
            Thread.sleep(20);
            AppFlow.idle();
        }
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) list.getChildAt(i)).getDrawable());
        }
        View child = list.getChildAt(row);
        // getLeft and getTop are relative to the list, so the tap lands in the child's centre in
        // the list's coordinates.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        // Taps are recognised by a helper on the list itself, so a DOWN and an UP 10 ms later are
        // dispatched to the list rather than clicked on the child.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, ACTION_UP, x, y, 0));
        AppFlow.idle();
    }

    @Test
    public void framesOverThePhoto() throws Exception {
        // The photo view must show the very bitmap object that BitmapHolder holds, and its centre
        // (20, 15) must be a.png's red.
        assertSame(BitmapHolder.bitmap, shown(R.id.move_image));
        assertEquals(Color.RED, BitmapHolder.bitmap.getPixel(20, 15));
        // Before any frame is chosen, the frame view already shows the first frame asset.
        assertTrue(shown(R.id.frame_image).sameAs(asset("frame/e0.png")));

        v(R.id.frame).performClick();
        AppFlow.idle();
        assertEquals(View.VISIBLE, v(R.id.ly_Frame).getVisibility());
        // Row 1 is the second thumbnail, which swaps in e1.png.
        tapRow(R.id.horFrame, 1);
        assertTrue(shown(R.id.frame_image).sameAs(asset("frame/e1.png")));

        ((SeekBar) v(R.id.frameSeekBar)).setProgress(20);
        assertEquals(20, v(R.id.frame_image).getPaddingLeft());
        assertEquals(20, v(R.id.frame_image).getPaddingBottom());
        v(R.id.back_to_main).performClick();
        assertEquals(View.GONE, v(R.id.ly_Frame).getVisibility());
    }

    @Test
    public void effectOverlays() throws Exception {
        v(R.id.effect).performClick();
        AppFlow.idle();
        assertEquals(View.VISIBLE, v(R.id.ly_Effect).getVisibility());
        tapRow(R.id.horEffect, 1);
        assertTrue(shown(R.id.iv_EffectImage).sameAs(asset("effect/img_1.png")));

        ((SeekBar) v(R.id.effectSeekBar)).setProgress(5);
        assertEquals(0.5f, v(R.id.iv_EffectImage).getAlpha(), 0.001f);
        v(R.id.back_to_effect).performClick();
        assertEquals(View.GONE, v(R.id.ly_Effect).getVisibility());
    }

    private Dialog popup(int button) {
        // The dialog is taken as the latest one Robolectric recorded, so it must be the one this
        // click opened.
        v(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void changePhotoByCameraOrPicker() throws Exception {
        Dialog dialog = popup(R.id.gallery);
        assertTrue(dialog.isShowing());
        // The camera button closes the dialog and starts a capture whose EXTRA_OUTPUT is a URI
        // made by FakeMediaStore.insert.
        dialog.findViewById(R.id.btn_startCamera).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(MediaStore.AUTHORITY, target.getAuthority());
        Bitmap photo = Bitmap.createBitmap(102, 50, Bitmap.Config.ARGB_8888);
        // The test plays the camera by writing a 102x50 PNG to the file behind the target row.
        try (FileOutputStream out = new FileOutputStream(store.rows.get((int) ContentUris.parseId(target) - 1)[0])) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // 102x50 at a quarter is 25x12, then 600 on the long side: 600x288 (unsampled: 600x294).
        assertEquals(600, BitmapHolder.bitmap.getWidth());
        assertEquals(288, BitmapHolder.bitmap.getHeight());
        assertSame(BitmapHolder.bitmap, shown(R.id.move_image));
        // The camera wrote nothing: the photo stays and the user is told.
        popup(R.id.gallery).findViewById(R.id.btn_startCamera).performClick();
        // This capture targets a newly inserted row whose file is never written.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("No Capture Any Picture", ShadowToast.getTextOfLatestToast());
        assertSame(BitmapHolder.bitmap, shown(R.id.move_image));
        // A cancelled capture with no data gives the same toast.
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("No Capture Any Picture", ShadowToast.getTextOfLatestToast());

        // b.png, 100x200 and blue, becomes the last row, so its id equals the row count.
        AppFlow.addImage(store, "Trips", "b.png", 100, 200, Color.BLUE);
        dialog = popup(R.id.gallery);
        dialog.findViewById(R.id.btn_startGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, store.rows.size())));
        // The long side of 200 scales to 600, so 100 becomes 300, and the centre (150, 300) is
        // blue.
        assertEquals(300, BitmapHolder.bitmap.getWidth());
        assertEquals(600, BitmapHolder.bitmap.getHeight());
        assertEquals(Color.BLUE, BitmapHolder.bitmap.getPixel(150, 300));
        assertSame(BitmapHolder.bitmap, shown(R.id.move_image));
        // The provider gives no file path for the pick: the photo stays and the user is told.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, store.rows.size() + 1)));
        assertEquals("No Choose Any Picture", ShadowToast.getTextOfLatestToast());
        assertEquals(300, BitmapHolder.bitmap.getWidth());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("No Choose Any Picture", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.img_popupclose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backClosesPanelsThenAsksToLeave() {
        v(R.id.frame).performClick();
        // Back with a panel open closes the panel and leaves the editor running.
        editor.onBackPressed();
        assertEquals(View.GONE, v(R.id.ly_Frame).getVisibility());
        v(R.id.effect).performClick();
        editor.onBackPressed();
        assertEquals(View.GONE, v(R.id.ly_Effect).getVisibility());
        // With no panel open, the back button opens the exit dialog, and No only dismisses it.
        Dialog exit = popup(R.id.back);
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.imgNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(editor.isFinishing());
        exit = popup(R.id.back);
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.imgYes).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        assertFalse(exit.isShowing());

        // The editor above is finishing, so a new one is opened through the launcher and gallery
        // again; the provider still holds a.png.
        editor = AppFlow.openEditor(AppFlow.openGallery(), 0, 0);
        // Save writes the picture to a file, starts ShareImageActivity with its path under
        // "ImagePath", shows a toast and finishes the editor.
        popup(R.id.back).findViewById(R.id.imgSave).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("ImagePath")).isFile());
        assertEquals("Image Saved in " + editor.getString(R.string.title_activity_editor), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    private void touch(int action, float... xy) {
        // xy holds one x, y pair per finger, and the pointer ids are 0, 1 in that order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // After the coordinates come metaState and buttonState 0, x and y precision 1, then
        // deviceId, edgeFlags, source and flags 0; the event goes to flEditor, and the checks then
        // read move_image's matrix.
        v(R.id.flEditor).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void assertPhotoMatrix(Matrix expected) {
        float[] want = new float[9], got = new float[9];
        expected.getValues(want);
        ((ImageView) v(R.id.move_image)).getImageMatrix().getValues(got);
        // Each of the nine matrix values must match within 0.001.
        assertArrayEquals(want, got, 0.001f);
    }

    /**
     * This puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP name
     * the second finger.
     */
    private static final int SECOND = 1 << ACTION_POINTER_INDEX_SHIFT;

    @Test
    public void photoDragsAndPinches() {
        // Expected matrices build on the photo's current placement.
        Matrix expected = new Matrix(((ImageView) v(R.id.move_image)).getImageMatrix());
        touch(ACTION_DOWN, 100, 100);
        touch(ACTION_MOVE, 130, 120);
        // A press at (100, 100) moved to (130, 120) is a (30, 20) shift.
        expected.postTranslate(30, 20);
        assertPhotoMatrix(expected);

        // Fingers at x 130 and 230 are 100 px apart, with midpoint (180, 120).
        touch(ACTION_POINTER_DOWN | SECOND, 130, 120, 230, 120);
        // Spreading them to 80 and 280 makes them 200 px apart, which is scale 2 about (180, 120).
        touch(ACTION_MOVE, 80, 120, 280, 120);
        expected.postScale(2, 2, 180, 120);
        assertPhotoMatrix(expected);
        // Once both fingers lift, the next press starts a new gesture.
        touch(ACTION_POINTER_UP | SECOND, 80, 120, 280, 120);
        touch(ACTION_UP, 80, 120);

        touch(ACTION_DOWN, 100, 100);
        // Fingers only 5 px apart fall below the 10 px zoom threshold, so the gesture stays a
        // drag.
        touch(ACTION_POINTER_DOWN | SECOND, 100, 100, 105, 100);
        // The first finger has not left its press point, so the drag adds no shift and the matrix
        // stays the same, even though the second finger moved 200 px away.
        touch(ACTION_MOVE, 100, 100, 300, 100);
        assertPhotoMatrix(expected);
    }
}
