/*
 * Drives the custom gallery screen end to end under Robolectric. Images are registered in the
 * store from AppFlow.mediaStore and the gallery activity is opened. The tests then tap album and
 * image rows, the back controls and Next, and check the views, toasts, started activities and the
 * static state in GalleryData and BitmapHolder. Those holders are static and outlive a test, so
 * setUp empties them and tearDown puts the sample size back. The helpers text, list, str and shows
 * read what is on screen, so assertions compare against string resources rather than copied
 * literals.
 */
package com.lorrodex.sunset.photoframes;

import static com.lorrodex.sunset.photoframes.AppFlow.tapRow;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrodex.sunset.photoframes.CustomGallery.GalleryAlbum;
import com.lorrodex.sunset.photoframes.CustomGallery.New_CustomGallery;
import com.lorrodex.sunset.photoframes.CustomGallery.data.GalleryData;
import com.lorrodex.sunset.photoframes.activities.EditImageActivity;
import com.lorrodex.sunset.photoframes.activities.StartActivity;
import com.lorrodex.sunset.photoframes.utils.BitmapHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * A new store for each test; images added to it are what a gallery opened afterwards lists.
     */
    AppFlow.FakeMediaStore store;

    @Before
    public void setUp() {
        // GalleryData.albums is static, so albums loaded by an earlier test would otherwise still
        // be listed here.
        GalleryData.albums.clear();
        // Cleared so a bitmap decoded by an earlier test cannot satisfy this test's BitmapHolder
        // checks.
        BitmapHolder.bitmap = null;
        store = AppFlow.mediaStore();
    }

    @After
    public void tearDown() {
        // backFromTheAlbumListOpensTheStartScreenOrTheEditor sets the static sample size to 2.
        // Putting it back to 1 keeps later tests on the path where back from the album list leads
        // to the start screen.
        BitmapHolder.sampleSize = 1;
    }

    /**
     * Returns the current text of the TextView with this id in a; the cast fails if the id names
     * another kind of view.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Resolves a string resource through the application so assertions follow the app's own text.
     */
    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void albumsThenAnAlbumsImagesThenBackToTheAlbums() throws Exception {
        // With nothing in the store, the empty-state label is shown.
        assertEquals(View.VISIBLE, AppFlow.openGallery().findViewById(R.id.actv_noAlbumFound).getVisibility());

        // Three images in two buckets: Trips gets a.png and c.png, Camera gets b.png. The list
        // should therefore show Trips(2) then Camera(1), in the order the buckets first appear.
        AppFlow.addImage(store, "Trips", "a.png", 4, 3, Color.RED);
        AppFlow.addImage(store, "Camera", "b.png", 2, 1, Color.BLUE);
        AppFlow.addImage(store, "Trips", "c.png", 4, 3, Color.RED);
        New_CustomGallery gallery = AppFlow.openGallery();
        RecyclerView albums = list(gallery, R.id.rv_albums);
        assertEquals(View.GONE, gallery.findViewById(R.id.actv_noAlbumFound).getVisibility());
        // The album grid uses five columns; the grid inside an album, checked below, uses three.
        assertEquals(5, ((GridLayoutManager) albums.getLayoutManager()).getSpanCount());
        assertEquals(2, albums.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // Reads the bound row at each position; its label joins the bucket name with the image
            // count in parentheses.
            View row = albums.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(i == 0 ? "Trips(2)" : "Camera(1)", ((TextView) row.findViewById(R.id.aciv_albumName)).getText().toString());
        }

        // Runs twice so both ways out of an album are checked: pass 0 taps the on-screen back
        // arrow and pass 1 uses the system back key. Each must return to the album list with the
        // gallery title and leave the activity running.
        for (int viaKey = 0; viaKey < 2; viaKey++) {
            // Opens the first album, Trips, whose header shows the bucket name and whose grid
            // holds its two images.
            tapRow(gallery, R.id.rv_albums, 0, 0);
            assertEquals("Trips", text(gallery, R.id.tv_headerText));
            RecyclerView images = list(gallery, R.id.rv_albumImages);
            assertEquals(3, ((GridLayoutManager) images.getLayoutManager()).getSpanCount());
            assertEquals(2, images.getAdapter().getItemCount());
            if (viaKey == 1) {
                gallery.onBackPressed();
            } else {
                gallery.findViewById(R.id.iv_back).performClick();
            }
            AppFlow.idle();
            // Back from an album takes the image grid out of the hierarchy and puts the album grid
            // back.
            assertNull(gallery.findViewById(R.id.rv_albumImages));
            assertNotNull(gallery.findViewById(R.id.rv_albums));
            assertEquals(str(R.string.gallery), text(gallery, R.id.tv_headerText));
            assertFalse(gallery.isFinishing());
        }
    }

    @Test
    public void loadAlbumsGroupsByBucketAndLoadImagePathsTakesOneAlbum() throws Exception {
        // Paths returned by addImage are what GalleryData should report, so the lists are compared
        // by exact path.
        String a = AppFlow.addImage(store, "Trips", "a.png", 4, 3, Color.RED).getPath();
        String b = AppFlow.addImage(store, "Camera", "b.png", 2, 1, Color.BLUE).getPath();
        String c = AppFlow.addImage(store, "Trips", "c.png", 4, 3, Color.RED).getPath();
        // loadAlbums fills the static GalleryData.albums and returns that same list object, which
        // assertSame checks.
        ArrayList<GalleryAlbum> albums = GalleryData.loadAlbums(RuntimeEnvironment.getApplication());
        assertSame(GalleryData.albums, albums);
        assertEquals(2, albums.size());
        assertEquals("Trips", albums.get(0).getName());
        // Images keep store order within a bucket, and the first one, a.png, becomes the album
        // thumbnail.
        assertEquals(Arrays.asList(a, c), albums.get(0).getImagePaths());
        assertEquals(a, albums.get(0).getThumbPath());
        assertEquals(Arrays.asList(b), albums.get(1).getImagePaths());
        // loadImagePaths takes a bucket name and returns only that bucket's paths.
        assertEquals(Arrays.asList(b), GalleryData.loadImagePaths(RuntimeEnvironment.getApplication(), "Camera"));
    }

    @Test
    public void pickGoesToTheStripOnlyOnceOnlyIfTheFileHasBytesAndDeleteRemovesIt() throws Exception {
        // Trips gets three entries: position 0 is a real image, position 1 is listed but its file
        // is deleted, and position 2 exists with zero bytes.
        String a = AppFlow.addImage(store, "Trips", "a.png", 4, 3, Color.RED).getPath();
        assertTrue(AppFlow.addImage(store, "Trips", "gone.png", 4, 3, Color.RED).delete());
        // Opening a FileOutputStream on the file and closing it truncates the file to zero length.
        new FileOutputStream(AppFlow.addImage(store, "Trips", "empty.png", 4, 3, Color.RED)).close();
        New_CustomGallery gallery = AppFlow.openGallery();
        tapRow(gallery, R.id.rv_albums, 0, 0);
        // Tapping the deleted image and the empty image each shows the not-found toast. The toast
        // shadow is reset first, so an earlier toast cannot satisfy the check.
        for (int i = 1; i < 3; i++) {
            ShadowToast.reset();
            tapRow(gallery, R.id.rv_albumImages, i, R.id.aciv_albumImages);
            assertEquals(str(R.string.imgNotFound), ShadowToast.getTextOfLatestToast());
        }
        // Neither rejected tap added anything, so the count label still reads zero.
        assertEquals(str(R.string.selecteImgs) + " 0", text(gallery, R.id.tv_selectedImgCount));

        // A valid pick updates the count label, the static selectedImages list and the strip
        // adapter together.
        tapRow(gallery, R.id.rv_albumImages, 0, R.id.aciv_albumImages);
        assertEquals(str(R.string.selecteImgs) + " 1", text(gallery, R.id.tv_selectedImgCount));
        assertEquals(Arrays.asList(a), GalleryData.selectedImages);
        assertEquals(1, list(gallery, R.id.rv_selectedImage).getAdapter().getItemCount());
        // Picking the same image again only warns; the selection keeps a single copy.
        tapRow(gallery, R.id.rv_albumImages, 0, R.id.aciv_albumImages);
        assertEquals(str(R.string.warning), ShadowToast.getTextOfLatestToast());
        assertEquals(1, GalleryData.selectedImages.size());

        // The delete icon on the strip row removes the path from all three places at once, leaving
        // no strip rows.
        tapRow(gallery, R.id.rv_selectedImage, 0, R.id.aciv_delete);
        assertEquals(str(R.string.selecteImgs) + " 0", text(gallery, R.id.tv_selectedImgCount));
        assertTrue(GalleryData.selectedImages.isEmpty());
        assertEquals(0, list(gallery, R.id.rv_selectedImage).getChildCount());
    }

    @Test
    public void nextNeedsAPickAndOpensTheEditorWithItDecoded() throws Exception {
        AppFlow.addImage(store, "Trips", "a.png", 40, 30, Color.RED);
        AppFlow.addImage(store, "Camera", "b.png", 20, 10, Color.BLUE);
        New_CustomGallery gallery = AppFlow.openGallery();
        // Drops activity starts queued while opening, so a null result below means Next started
        // nothing.
        shadowOf(gallery).clearNextStartedActivities();
        // Next with no picks only shows a toast.
        gallery.findViewById(R.id.iv_next).performClick();
        assertEquals(str(R.string.selectImgsFirst), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // Picks image 0 of album 1. Albums list Trips then Camera, so this is b.png at 20 by 10.
        EditImageActivity editor = AppFlow.openEditor(gallery, 1, 0);
        assertNotNull(editor);
        // Sample size is 1 here, so the bitmap is decoded at its full 20 by 10.
        assertEquals(20, BitmapHolder.bitmap.getWidth());
        assertEquals(10, BitmapHolder.bitmap.getHeight());
        // The editor's bitmap is the same object as the first selected bitmap.
        assertSame(BitmapHolder.bitmap, GalleryData.selectedBitmaps.get(0));
    }

    @Test
    public void nextHalvesAPickUntilASideIsUnder10800() throws Exception {
        // A 10800 by 10800 image written straight to external storage; one bit per pixel keeps the
        // file small.
        File file = new File(Environment.getExternalStorageDirectory(), "Huge/a.png");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(10800, 10800, BufferedImage.TYPE_BYTE_BINARY), "png", file);
        // Registers the file in the store directly as a path and bucket pair, bypassing addImage.
        store.rows.add(new String[]{file.getPath(), "Huge"});
        New_CustomGallery gallery = AppFlow.openGallery();
        tapRow(gallery, R.id.rv_albums, 0, 0);
        tapRow(gallery, R.id.rv_albumImages, 0, R.id.aciv_albumImages);
        gallery.findViewById(R.id.iv_next).performClick();
        // 10800 is not under 10800, so each side is halved once to 5400. That is under the limit,
        // so halving stops there.
        assertEquals(5400, BitmapHolder.bitmap.getWidth());
        assertEquals(5400, BitmapHolder.bitmap.getHeight());
    }

    @Test
    public void backFromTheAlbumListOpensTheStartScreenOrTheEditor() {
        // Pass 1 sets sample size 1 and uses the system back key, expecting the start screen. Pass
        // 2 sets sample size 2 and taps the back arrow, expecting the editor. Either way the
        // gallery finishes.
        for (int sample = 1; sample <= 2; sample++) {
            BitmapHolder.sampleSize = sample;
            New_CustomGallery gallery = AppFlow.openGallery();
            if (sample == 1) {
                gallery.onBackPressed();
            } else {
                gallery.findViewById(R.id.iv_back).performClick();
            }
            Intent next = shadowOf(gallery).getNextStartedActivity();
            assertEquals((sample == 1 ? StartActivity.class : EditImageActivity.class).getName(), next.getComponent().getClassName());
            assertTrue(gallery.isFinishing());
        }
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals text exactly. The loop
     * condition also rejects non-groups, so a leaf view visits no children.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void storagePermissionIsAskedAndEachAnswerKeptAndUnmountedStorageSaidSo() {
        // Storage is mounted first, so opening the gallery reaches the permission request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        New_CustomGallery gallery = AppFlow.openGallery();
        // The request uses code 111 and includes both storage permissions; the same array is
        // passed back with each answer.
        String[] asked = shadowOf(gallery).getLastRequestedPermission().requestedPermissions;
        assertEquals(111, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)));
        // Granted, then denied: each answer overwrites the storage entry in the permissions
        // preferences with the string true or false.
        for (int answer : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            gallery.onRequestPermissionsResult(111, asked, new int[]{answer, answer});
            String kept = gallery.getSharedPreferences("permissions", Activity.MODE_PRIVATE).getString("storage", null);
            assertEquals(answer == PackageManager.PERMISSION_GRANTED ? "true" : "false", kept);
        }
        // With mounted storage, no mount-card message appears anywhere in the window.
        assertFalse(shows(gallery.getWindow().getDecorView(), str(R.string.mountSDcard)));

        // Unmounted storage makes a newly opened gallery show the mount message once the main
        // looper has run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        gallery = AppFlow.openGallery();
        AppFlow.idle();
        assertTrue(shows(gallery.getWindow().getDecorView(), str(R.string.mountSDcard)));
    }
}
