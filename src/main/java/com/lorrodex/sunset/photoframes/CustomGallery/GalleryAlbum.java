/*
 * Keeps one bucket's name and its image paths in the order they were added; getImagePaths returns
 * the live list, so loaders fill an album by adding to it directly.
 */
package com.lorrodex.sunset.photoframes.CustomGallery;

import java.util.ArrayList;

/**
 * One folder (MediaStore bucket) of the device's images; its first image is the thumbnail.
 */
public class GalleryAlbum {
    private String name;
    private ArrayList<String> imagePaths = new ArrayList<>();

    public GalleryAlbum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    /**
     * On an album with no paths this throws IndexOutOfBoundsException; albums built by
     * GalleryData.loadAlbums always have at least one.
     */
    public String getThumbPath() {
        return imagePaths.get(0);
    }

    public int getCount() {
        return imagePaths.size();
    }
}
