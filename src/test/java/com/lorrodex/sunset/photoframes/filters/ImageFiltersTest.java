/*
 * Checks the pixel filters on one-row bitmaps and compares hex strings, so a failure shows the
 * full ARGB value. The results must be new bitmaps of the same width; alpha and the source pixels
 * must stay unchanged, and channels must clamp to 0 to 255.
 */
package com.lorrodex.sunset.photoframes.filters;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {
    final ImageFilters f = new ImageFilters();

    static Bitmap of(int... colors) {
        Bitmap b = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
        b.setPixels(colors, 0, colors.length, 0, 0, colors.length, 1);
        return b;
    }

    static String px(Bitmap b, int x) {
        return Integer.toHexString(b.getPixel(x, 0));
    }

    @Test
    public void filtersGiveTheirColourAndKeepAlphaAndSource() {
        Bitmap src = of(Color.RED, Color.rgb(200, 100, 50), 0x80ffffff);
        // Red turns to 0x4c, which is 76 and close to 0.299 × 255, the red weight of the usual
        // luma formula.
        assertEquals("ff4c4c4c", px(f.applyGreyscale(src), 0));
        Bitmap inv = f.applyInvert(src);
        assertEquals("ff379bcd", px(inv, 1));
        assertEquals("80000000", px(inv, 2));
        assertEquals("ff006432", px(f.applyColorTint(src, Color.CYAN), 1));
        assertEquals("ffc80000", px(f.applyColorFilter(src, 255, 0, 0), 1));
        // Depth 64 rounds each channel down to a multiple of 64: 200 becomes 192 (c0), 100 becomes
        // 64 (40), and 50 becomes 0.
        assertEquals("ffc04000", px(f.applyColorDepth(src, 64), 1));
        float[] hsv = new float[3];
        Color.colorToHSV(f.applyHue(src, 100).getPixel(0, 0), hsv);
        assertEquals(100f, hsv[0], 0.5f);
        assertEquals(1f, hsv[2], 0.01f);
        assertEquals(3, inv.getWidth());
        assertEquals("ffc86432", px(src, 1));
        assertEquals("80ffffff", px(src, 2));
    }

    @Test
    public void channelsClampAt0And255() {
        Bitmap src = of(Color.rgb(250, 5, 128));
        // Brightness +80 takes (250, 5, 128) to 330 clamped to ff, 85 (55) and 208 (d0); -100
        // gives 150 (96), 0 and 28 (1c).
        assertEquals("ffff55d0", px(f.applyBrightness(src, 80), 0));
        assertEquals("ff96001c", px(f.applyBrightness(src, -100), 0));
        assertEquals("ffff0080", px(f.applyContrast(src, 70), 0));
        assertEquals("ffffffff", px(f.applyToning(of(Color.WHITE), 10, 1.5, 0.6, 0.12), 0));
        // On black the expected 15, 6 and 1 equal 10 times each factor, with 1.2 truncated to 1.
        assertEquals("ff0f0601", px(f.applyToning(of(Color.BLACK), 10, 1.5, 0.6, 0.12), 0));
    }
}
