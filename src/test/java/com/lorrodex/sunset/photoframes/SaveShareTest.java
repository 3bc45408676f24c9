/*
 * Runs the editor's save and share buttons end to end under Robolectric. Before each test one
 * picture goes into AppFlow's fake media store and the editor is opened on it from the gallery.
 * Save must write a PNG of the editor view, finish, and hand the path to the share screen, whose
 * button sends the file. Share must write a JPEG through an AsyncTask and offer it, picturing the
 * frame shown at the tap. assertEditorPicture and chosen are the checks both tests share.
 */
package com.lorrodex.sunset.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrodex.sunset.photoframes.activities.EditImageActivity;
import com.lorrodex.sunset.photoframes.activities.ShareImageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    private EditImageActivity editor;

    @Before
    public void openEditor() throws Exception {
        AppFlow.addImage(AppFlow.mediaStore(), "Trips", "a.png", 40, 30, Color.RED);
        editor = AppFlow.openEditor(AppFlow.openGallery(), 0, 0);
    }

    @After
    public void dropLoader() {
        // Destroying the loader clears its configuration, so the next test's editor can initialise
        // the shared singleton again.
        ImageLoader.getInstance().destroy();
    }

    /** The file holds the editor view's picture: its size, and the frame's colour at the corner. */
    private void assertEditorPicture(File file) {
        View editorView = editor.findViewById(R.id.flEditor);
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(editorView.getWidth(), saved.getWidth());
        assertEquals(editorView.getHeight(), saved.getHeight());
        // The reference is the corner pixel of the frame bitmap shown now, so the caller must have
        // the wanted frame selected when it calls this.
        int frame = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.frame_image)).getDrawable()).getBitmap().getPixel(0, 0);
        // Compares the four ARGB bytes one at a time within 8. >>> binds tighter than &, so shift
        // 16 of 0xFFCC0000 gives 0xCC, the red byte, and the slack lets the lossy JPEG from share
        // pass.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(frame >>> shift & 0xff, saved.getPixel(0, 0) >>> shift & 0xff, 8);
        }
    }

    /**
     * Unwraps a chooser: the started intent must be ACTION_CHOOSER and its EXTRA_INTENT must be
     * ACTION_SEND, which is returned so its extras can be checked.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void saveWritesThePngAndShowsIt() {
        editor.findViewById(R.id.save).performClick();

        File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.title_activity_editor));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("cameff_\\d+\\.png"));
        assertEditorPicture(saved[0]);
        assertEquals("Image Saved in " + folder.getName(), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        ShareImageActivity screen = AppFlow.next(editor, ShareImageActivity.class);
        assertEquals(saved[0].getAbsolutePath(), screen.getIntent().getStringExtra("ImagePath"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_sharedImage)).getDrawable()).getBitmap();
        assertEquals(editor.findViewById(R.id.flEditor).getWidth(), shown.getWidth());
        screen.findViewById(R.id.btn_share).performClick();
        Intent send = chosen(shadowOf(screen).getNextStartedActivity());
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareWritesTheJpegAndOffersIt() {
        // Each AsyncTask now runs its background work at once on the calling thread, so the file
        // exists after the click and idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        editor.findViewById(R.id.share).performClick();
        AppFlow.idle();

        // The name is fixed, so each share overwrites this file, which the second half of the test
        // relies on.
        File file = new File(Environment.getExternalStorageDirectory(), "temp_share_photo.jpg");
        assertEditorPicture(file);
        Intent send = chosen(shadowOf(editor).getNextStartedActivity());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("https://play.google.com/store/apps/details?id=" + editor.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The picture is the one shown at the tap: frame 1, tapped while the file is written, is not in it.
        editor.findViewById(R.id.frame).performClick();
        AppFlow.idle();
        List<Runnable> writes = new ArrayList<>();
        // Background work is now only queued, so the write can be run by hand after another frame
        // has been tapped.
        ShadowPausedAsyncTask.overrideExecutor(writes::add);
        editor.findViewById(R.id.share).performClick();
        tapFrame(1);
        writes.get(0).run();
        AppFlow.idle();
        // This goes back to frame 0 so that assertEditorPicture compares against the frame shown
        // at the share tap; had the write used frame 1, the corner colours would differ.
        tapFrame(0);
        assertEditorPicture(file);
    }

    private void tapFrame(int row) {
        ViewGroup list = editor.findViewById(R.id.horFrame);
        View child = list.getChildAt(row);
        // One pixel inside the row's top-left corner. getLeft and getTop are in the list's own
        // coordinates, which is what dispatchTouchEvent on the list takes.
        float x = child.getLeft() + 1, y = child.getTop() + 1;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        AppFlow.idle();
    }
}
