/*
 * Canvas layer holding bitmap stickers that the user can drag, scale and rotate, or delete by
 * touch. Stickers sit in an insertion-ordered map under increasing integer ids, so they draw in
 * the order they were added. On the down event, touch handling picks a sticker by testing its
 * delete, scale and body areas. It stores a mode and the last point, then feeds movement deltas to
 * the chosen sticker until up or cancel.
 */
package com.lorrodex.sunset.photoframes.stickerview.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

public class StickerView extends View {

    private static int MODE_NONE = 0;
    private static int MODE_DRAG = 1;
    private static int MODE_DELETE = 2;
    private static int MODE_SCALE = 3;

    /**
     * Last id handed out; ids start at 1 because the counter is pre-incremented, and removed ids
     * are never reused.
     */
    private int stickerCounter;
    /**
     * Sticker that drag and scale moves act on; its visible flag is set while it is selected.
     */
    private StickerItem selectedSticker;
    private int mode;
    private float lastX;
    private float lastY;
    private Context context;
    private Paint borderPaint = new Paint();
    private Paint overlayPaint = new Paint();
    private LinkedHashMap<Integer, StickerItem> stickers = new LinkedHashMap<Integer, StickerItem>();

    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        mode = MODE_NONE;
        borderPaint.setColor(Color.RED);
        borderPaint.setAlpha(100);
    }

    /**
     * The previous selection's visible flag is cleared, but it stays selectedSticker until a later
     * down event changes it.
     */
    public void addSticker(Bitmap sticker) {
        StickerItem item = new StickerItem(getContext());
        item.setImage(sticker, this);

        if (selectedSticker != null) {
            selectedSticker.visible = false;
        }

        stickers.put(++stickerCounter, item);
        invalidate();
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return stickers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Integer id : stickers.keySet()) {
            StickerItem item = stickers.get(id);
            item.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass result seeds handled, so a true from it also blocks the deselection
        // below.
        boolean handled = super.onTouchEvent(event);

        // Masking drops the pointer index, so down and up actions of extra fingers match no case,
        // and only the first pointer's coordinates are read.
        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;

        float x = event.getX();
        float y = event.getY();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                int deletedItem = -1;

                // Every sticker is tested, and a later match overwrites an earlier one, so the
                // most recently added sticker under the finger wins. If an earlier sticker's
                // delete area and a later one's body are both hit, mode ends as MODE_DRAG and
                // nothing is deleted.
                for (Integer id : stickers.keySet()) {
                    StickerItem item = stickers.get(id);

                    if (item.arcRect.contains(x, y)) {
                        deletedItem = id;
                        mode = MODE_DELETE;
                    } else if (item.scaleRect.contains(x, y)) {
                        if (selectedSticker != null) {
                            selectedSticker.visible = false;
                        }

                        selectedSticker = item;
                        selectedSticker.visible = true;

                        mode = MODE_SCALE;
                        lastX = x;
                        lastY = y;

                        handled = true;
                    } else if (item.frame.contains(x, y)) {
                        if (selectedSticker != null) {
                            selectedSticker.visible = false;
                        }

                        selectedSticker = item;
                        selectedSticker.visible = true;

                        mode = MODE_DRAG;
                        lastX = x;
                        lastY = y;

                        handled = true;
                    }
                }

                // A down on empty space clears the selection. A delete hit leaves handled false
                // but sets the mode, so it skips this branch.
                if (!handled && selectedSticker != null && mode == MODE_NONE) {
                    selectedSticker.visible = false;
                    selectedSticker = null;

                    invalidate();
                }

                // Ids start at 1, so -1 means no delete area was hit.
                if (deletedItem > 0 && mode == MODE_DELETE) {
                    stickers.remove(deletedItem);

                    mode = MODE_NONE;
                    invalidate();
                }
              break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                handled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // Deltas are relative to the previous event, not the down point: a down at
                    // (100,100) then a move to (110,95) translates by (10,-5).
                    float dx = x - lastX;
                    float dy = y - lastY;

                    if(selectedSticker != null) {
                        selectedSticker.translate(dx, dy);
                        invalidate();
                    }

                    lastX = x;
                    lastY = y;
                    handled = true;
                } else if (mode == MODE_SCALE) {
                    float dx = x - lastX;
                    float dy = y - lastY;

                    if(selectedSticker != null) {
                        // Same delta scheme as dragging, but the previous point is passed along
                        // with the step.
                        selectedSticker.scaleAndRotate(lastX, lastY, dx, dy);
                        invalidate();
                    }

                    lastX = x;
                    lastY = y;
                    handled = true;
                } else {
                    handled = true;
                }
                break;
        }

        // Returning false for ACTION_DOWN, as on empty space without superclass handling, means
        // the view receives no further events from that gesture.
        return handled;
    }
}
