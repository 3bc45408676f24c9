/*
 * Shares one bitmap and its scale and sample values statically, both starting at 1.
 */
package com.lorrodex.sunset.photoframes.utils;

import android.graphics.Bitmap;

public class BitmapHolder {
    public static int scaleFactor = 1;
    public static int sampleSize = 1;
    public static Bitmap bitmap;

}
