/*
 * Tracks one gesture at a time in a small state machine of NONE, DRAG and ZOOM. At each press or
 * second finger the current matrix is saved, and every move rebuilds the matrix from that saved
 * copy plus the gesture's total offset or scale, so errors do not build up across events. The
 * result is written back to the view on every event, including ones that change nothing.
 */
package com.lorrodex.sunset.photoframes.toucher;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the touched ImageView's picture with one finger and zooms it with two, through the
 * view's image matrix.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float startDistance;
    private int mode = NONE;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast means the listener must be set on an ImageView; any other view throws
        // ClassCastException.
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The picture's current placement (its fitted scale at first) is where moving
                // starts from.
                matrix.set(view.getImageMatrix());
                view.setScaleType(ImageView.ScaleType.MATRIX);
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Fingers closer than 10 px give no usable scale.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // The offset is measured from the press point: pressing at (100, 100) and
                    // moving to (130, 120) translates the saved matrix by (30, 20).
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float distance = distance(event);
                    if (distance > 10f) {
                        matrix.set(savedMatrix);
                        // Fingers 100 px apart that spread to 200 px give scale 2, around the
                        // midpoint they had when the second finger went down.
                        float scale = distance / startDistance;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture, so the remaining finger does nothing
                // until a new press.
                mode = NONE;
                break;
        }
        view.setImageMatrix(matrix);
        return true;
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
