/*
 * Takes one 100 by 50 sticker on a 400 by 400 StickerView through a fixed series of single-pointer
 * gestures. Each step works from the frame the step before left: move, scale about the centre, a
 * quarter turn, a shrink below the minimum that is refused, one that is allowed, deselect, then
 * delete by the turned corner.
 */
package com.lorrodex.sunset.photoframes.stickerview.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh view that is
     * never attached to a window.
     */
    StickerView view = new StickerView(RuntimeEnvironment.getApplication());

    void touch(int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void stickerDragsScalesRotatesDeselectsAndDeletes() {
        // A direct layout gives the view its size, since nothing measures it; addSticker then
        // centres the bitmap, 200 minus 50 and 200 minus 25.
        view.layout(0, 0, 400, 400);
        view.addSticker(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        StickerItem item = view.getBank().get(1);
        assertEquals(new RectF(150, 175, 250, 225), item.frame);
        // body: moves by the drag
        drag(200, 200, 230, 210);
        assertEquals(new RectF(180, 185, 280, 235), item.frame);
        // scale corner at (305, 260), 75/50 from the centre (230, 210): twice as far doubles it
        drag(305, 260, 380, 310);
        assertEquals(200, item.frame.width(), 0.01);
        // The width doubles while the centre x stays at 230, so scaling keeps the centre fixed.
        assertEquals(230, item.frame.centerX(), 0.01);
        // a quarter turn of the corner (125, 75) -> (-75, 125) turns the handle with it
        drag(355, 285, 155, 335);
        assertEquals(200, item.frame.width(), 0.01);
        assertEquals(155, item.scaleRect.centerX(), 0.01);
        assertEquals(335, item.scaleRect.centerY(), 0.01);
        // 5% of the corner distance would leave 10% of the first width: dropped; 10% leaves 20%
        drag(155, 335, 226.25f, 216.25f);
        assertEquals(200, item.frame.width(), 0.01);
        drag(155, 335, 222.5f, 222.5f);
        assertEquals(20, item.frame.width(), 0.01);
        assertTrue(item.visible);
        // A tap away from the sticker clears its visible flag but keeps it in the bank.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertFalse(item.visible);
        assertEquals(1, view.getBank().size());
        // delete corner (195, 180) turned a quarter about the centre: (260, 175)
        touch(MotionEvent.ACTION_DOWN, 260, 175);
        assertEquals(0, view.getBank().size());
    }
}
