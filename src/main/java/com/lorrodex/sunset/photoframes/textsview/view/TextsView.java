/*
 * Draws the shared static list of text and paint pairs with canvas.drawText. The first text's
 * baseline sits at half the view's height, and each later one moves down by the previous paint's
 * font spacing. Each line is centred horizontally by measuring it with its own paint.
 */
package com.lorrodex.sunset.photoframes.textsview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;

/**
 * Layer over the photo that draws every added text with its own paint (and texture shader),
 * centred, one line under the other from the middle down.
 */
public class TextsView extends View {
    /**
     * Shared by every editor until a save clears it.
     */
    public static ArrayList<Pair<String, TextPaint>> texts = new ArrayList<>();

    public TextsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        for (Pair<String, TextPaint> text : texts) {
            // In a 400 px wide view, a 100 px wide text starts at x = 150.
            canvas.drawText(text.first, (getWidth() - text.second.measureText(text.first)) / 2, y, text.second);
            y += text.second.getFontSpacing();
        }
    }
}
