/*
 * Test helpers that start the real launcher with Robolectric, follow each screen's started intent
 * into the next screen, and tap rows, pages and buttons. A FakeMediaStore registered under the
 * MediaStore authority takes the device's image index's place. Every content query, insert and
 * file open that the app's screens make therefore lands on rows and files the test controls.
 */
package com.lorrodex.sunset.photoframes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrodex.sunset.photoframes.CustomGallery.New_CustomGallery;
import com.lorrodex.sunset.photoframes.activities.EditImageActivity;
import com.lorrodex.sunset.photoframes.activities.StartActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: drives the app from its launcher as a user would, over a stand-in for the
 * device's MediaStore that answers from image files the test writes to external storage.
 */
public class AppFlow {

    /** The device's MediaStore stand-in: rows of {path, bucket}; the row id is its index + 1. */
    public static class FakeMediaStore extends ContentProvider {
        final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.size(); i++) {
                String[] row = rows.get(i);
                // Any URI other than the images collection is read as a single-item URI whose
                // trailing number picks the row.
                boolean byId = !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // On the collection, the first selection argument, when present, must equal the
                // row's bucket; the selection text and sort order are ignored, so rows come back
                // in insertion order.
                if (byId ? ContentUris.parseId(uri) == i + 1 : args == null || args[0].equals(row[1])) {
                    Object[] values = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        // Only the DATA column gets the path; any other requested column gets the
                        // bucket name.
                        values[c] = projection[c].equals(MediaStore.Images.Media.DATA) ? row[0] : row[1];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        /** A new empty image file, as the camera's target. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only a row is added; the file appears when someone writes to it. Names follow the
            // row count, so the first insert is capture0.jpg with id 1.
            rows.add(new String[]{new File(Environment.getExternalStorageDirectory(), "capture" + rows.size() + ".jpg").getPath(), "Camera"});
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The id is turned back into a row index by subtracting 1; an id with no row throws
            // IndexOutOfBoundsException.
            return ParcelFileDescriptor.open(new File(rows.get((int) ContentUris.parseId(uri) - 1)[0]),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static FakeMediaStore mediaStore() {
        // Building under MediaStore.AUTHORITY makes the app's ContentResolver calls for MediaStore
        // URIs reach this provider.
        return Robolectric.buildContentProvider(FakeMediaStore.class).create(MediaStore.AUTHORITY).get();
    }

    /** Writes a PNG of one colour to <external storage>/<folder>/<name> and lists it in the store. */
    public static File addImage(FakeMediaStore store, String folder, String name, int width, int height, int color) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        store.rows.add(new String[]{file.getPath(), folder});
        return file;
    }

    public static void idle() {
        // Runs the tasks queued on the main thread's looper, so posted work finishes before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that `from` started last, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so each started intent can be
        // followed once; setup drives the new screen through create, start and resume.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Launcher, then its start button: the gallery with its albums listed. */
    public static New_CustomGallery openGallery() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_start).performClick();
        New_CustomGallery gallery = next(start, New_CustomGallery.class);
        idle();
        return gallery;
    }

    public static void tapRow(Activity activity, int recyclerId, int position, int viewId) {
        idle();
        RecyclerView list = activity.findViewById(recyclerId);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        (viewId == 0 ? row.itemView : row.itemView.findViewById(viewId)).performClick();
        idle();
    }

    /** The view of page i that a FragmentPagerAdapter put on the pager pagerId. */
    public static View page(FragmentActivity activity, int pagerId, int i) {
        idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>", and the
        // item id is the position unless getItemId is overridden.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + i).getView();
    }

    /** Whether the picture the editor saved (the path it hands to the share screen) has a pixel of that colour. */
    public static boolean savedPictureShows(EditImageActivity editor, int color) {
        // This consumes the editor's next started intent, so it can be called only once per save.
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getStringExtra("ImagePath"));
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                // The colour must match exactly, alpha included.
                if (saved.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Gallery: the album, then its image, then Next: the editor that Next opens. */
    public static EditImageActivity openEditor(New_CustomGallery gallery, int album, int image) {
        // Album rows are tapped on the whole row, and image rows on their aciv_albumImages child.
        tapRow(gallery, R.id.rv_albums, album, 0);
        tapRow(gallery, R.id.rv_albumImages, image, R.id.aciv_albumImages);
        gallery.findViewById(R.id.iv_next).performClick();
        EditImageActivity editor = next(gallery, EditImageActivity.class);
        idle();
        return editor;
    }
}
