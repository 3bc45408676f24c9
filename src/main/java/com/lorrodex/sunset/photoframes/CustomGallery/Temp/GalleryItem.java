/*
 * A plain mutable pair of an image path and whether it is chosen.
 */
package com.lorrodex.sunset.photoframes.CustomGallery.Temp;

/**
 * One image of ImageGridAdapter's grid with its selection flag.
 */
public class GalleryItem {
    public String path;
    public boolean selected;
}
