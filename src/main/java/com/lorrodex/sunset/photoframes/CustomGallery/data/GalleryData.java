/*
 * Loads the device's images from MediaStore into static lists that every screen reads and writes,
 * and wraps a few platform calls the gallery needs. loadAlbums refills the shared albums list in
 * place, while loadImagePaths queries one bucket on its own and returns a fresh list. Permission
 * answers are written through permissionPrefs, which stays null until something assigns it, so
 * savePermission must not run before that.
 */
package com.lorrodex.sunset.photoframes.CustomGallery.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.lorrodex.sunset.photoframes.CustomGallery.GalleryAlbum;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The gallery's shared state: the device's albums, the chosen image paths and bitmaps, and the
 * saved permission answers.
 */
public class GalleryData {
    public static ArrayList<GalleryAlbum> albums = new ArrayList<>();
    public static ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Unlike the lists above, it starts null and must be assigned before use.
     */
    public static ArrayList<Bitmap> selectedBitmaps;
    public static int selectedCount;
    public static SharedPreferences permissionPrefs;

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    /**
     * Reads every image of MediaStore, newest first, and groups the paths by bucket into albums.
     * The same list object is refilled, so adapters built on it see the new albums.
     */
    public static ArrayList<GalleryAlbum> loadAlbums(Context context) {
        // LinkedHashMap keeps buckets in first-seen order; because rows arrive newest first,
        // albums are ordered by their newest image, and each album's first path, its thumbnail, is
        // its newest.
        LinkedHashMap<String, GalleryAlbum> byBucket = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow PROJECTION: 0 is the file path and 1 is the bucket name.
                String bucket = cursor.getString(1);
                if (!byBucket.containsKey(bucket)) {
                    byBucket.put(bucket, new GalleryAlbum(bucket));
                }
                byBucket.get(bucket).getImagePaths().add(cursor.getString(0));
            }
            cursor.close();
        }
        // The list is cleared even when the query gave no cursor, so albums is then empty rather
        // than stale.
        albums.clear();
        albums.addAll(byBucket.values());
        return albums;
    }

    /**
     * The paths of the images in the bucket named albumName, newest first.
     */
    public static ArrayList<String> loadImagePaths(Context context, String albumName) {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the returned list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    public static void savePermission(String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        permissionPrefs.edit().putString(key, value).apply();
    }

    public static boolean isStorageMounted() {
        // A read-only mount reports a different state, so this is false for it as well as for
        // unmounted storage.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Starts activityClass. Going back (true) returns to that screen where it is already open
     * below, instead of stacking a new copy; going forward (false) opens it on top.
     */
    public static void openActivity(Activity activity, Class<?> activityClass, boolean back) {
        Intent intent = new Intent(activity, activityClass);
        if (back) {
            // CLEAR_TOP also finishes every activity that sits above the existing copy of the
            // target.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
    }
}
