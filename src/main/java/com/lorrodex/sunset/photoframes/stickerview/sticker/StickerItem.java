/*
 * Places a bitmap sticker on a view and tracks where it sits on screen. A Matrix maps the bitmap,
 * a frame box holds the sticker's bounds, a border is padded 25 px around the frame, and 50×50
 * handle boxes are centered on the border's top-left and bottom-right corners. setImage must run
 * before translate, scaleAndRotate or draw, because it creates the matrix and every rectangle.
 * scaleAndRotate turns a drag of the bottom-right handle into a scale and an angle about the
 * frame's center. The angle adds up in rotation, which draw applies to the canvas.
 */
package com.lorrodex.sunset.photoframes.stickerview.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.lorrodex.sunset.photoframes.R;

public class StickerItem {
    public Bitmap bitmap;
    public Matrix matrix;
    public Rect bounds;
    public RectF frame;
    /**
     * removeRect and rotateRect stay unrotated and are turned by the canvas in draw. scaleRect and
     * arcRect start as copies of them, and scaleAndRotate moves them by the accumulated rotation.
     */
    public RectF removeRect;
    public RectF rotateRect;
    public RectF scaleRect;
    public RectF arcRect;
    private float initialWidth;

    private float rotation = 0;

    RectF borderRect;

    private Rect iconBounds;

    boolean visible = false;

    /**
     * These are static, so the first constructor decodes the icons once and every instance shares
     * them.
     */
    private static Bitmap removeIcon;
    private static Bitmap rotateIcon;


    private Paint paint = new Paint();
    private Paint redPaint = new Paint();
    private Paint greenPaint = new Paint();
    private Paint strokePaint = new Paint();

    Path path = new Path();

    public StickerItem(Context context) {
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(4);

        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setAlpha(120);

        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setAlpha(120);

        if (removeIcon == null) {
            removeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_remove);
        }

        if (rotateIcon == null) {
            rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_roate);
        }
    }

    /**
     * Grows borderRect by 25 px on each side, so a frame spanning x 100 to 300 gives a border
     * spanning 75 to 325.
     */
    private void padBorder() {
        borderRect.left -= 25;
        borderRect.right += 25;
        borderRect.top -= 25;
        borderRect.bottom += 25;
    }

    /**
     * Scales the rectangle about its own center: width 200 with scale 1.5 moves each side out by
     * 50, giving width 300.
     */
    private static void scaleAroundCenter(RectF frame, float scale) {
        float width = frame.width();
        float height = frame.height();

        float offsetWidth = ((scale * width) - width) / 2;
        float offsetHeight = ((scale * height) - height) / 2;

        frame.left -= offsetWidth;
        frame.top -= offsetHeight;
        frame.right += offsetWidth;
        frame.bottom += offsetHeight;
    }

    /**
     * Turns the rectangle's center by angle degrees about (centerX, centerY) and keeps its size.
     * With y pointing down, a center 10 px right of the pivot and an angle of 90 ends up 10 px
     * below it.
     */
    private static void rotateRectAround(RectF rectF, float centerX, float centerY, float angle) {
        float rectF_centerX = rectF.centerX();
        float rectF_centerY = rectF.centerY();
        float sin = (float) Math.sin(Math.toRadians(angle));
        float cos = (float) Math.cos(Math.toRadians(angle));

        float transformedCenterX = centerX + (rectF_centerX - centerX)*cos - (rectF_centerY - centerY)*sin;
        float transformedCenterY = centerY + (rectF_centerX - centerX)*sin + (rectF_centerY - centerY)*cos;

        rectF.offset(transformedCenterX - rectF_centerX, transformedCenterY - rectF_centerY);
    }

    /**
     * Shifts the matrix and every rectangle by the same amount, so the bitmap, border and handles
     * stay aligned.
     */
    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        frame.offset(dx, dy);
        borderRect.offset(dx, dy);
        removeRect.offset(dx, dy);
        rotateRect.offset(dx, dy);
        scaleRect.offset(dx, dy);
        arcRect.offset(dx, dy);
    }

    /**
     * The scale handle's center is the drag start and that point plus (dx, dy) is the end. The
     * scale is the ratio of their distances from the frame center, so 100 px growing to 120 px
     * gives 1.2.
     */
    public void scaleAndRotate(float x, float y, float dx, float dy) {
        float centerX = frame.centerX();
        float centerY = frame.centerY();

        float x1 = scaleRect.centerX();
        float y1 = scaleRect.centerY();

        float x2 = x1 + dx;
        float y2 = y1 + dy;


        float xDiff1 = x1 - centerX;
        float yDiff1 = y1 - centerY;

        float xDiff2 = x2 - centerX;
        float yDiff2 = y2 - centerY;

        //滑动前坐标与中心点的长度
        float distance1 = (float) Math.sqrt(xDiff1 * xDiff1 + yDiff1 * yDiff1);
        //滑动后坐标与中心点的长度
        float distance2 = (float) Math.sqrt(xDiff2 * xDiff2 + yDiff2 * yDiff2);

        //缩放因子
        float scale = distance2 / distance1;

        //设置最小缩放系数为initialWidth * 0.15f

        if (frame.width() * scale / initialWidth < 0.15f) {
            // The limit is 15% of the width the frame had in setImage. With initialWidth 400,
            // frame width 70 and scale 0.8, 56 / 400 = 0.14, so the step is dropped with neither
            // scale nor rotation applied.
            return;
        }

        //对x矩阵进行缩放
        matrix.postScale(scale, scale, frame.centerX(), frame.centerY());

        scaleAroundCenter(frame, scale);

        // The border is rebuilt from the frame, so its padding stays 25 px at any scale.
        borderRect.set(frame);
        padBorder();

        //更新四个点坐标
        rotateRect.offsetTo(borderRect.right - 25, borderRect.bottom - 25);
        // offsetTo sets the top-left corner, so placing each 50×50 handle at the border corner
        // minus 25 centers it on that corner.
        removeRect.offsetTo(borderRect.left - 25, borderRect.top - 25);
        scaleRect.offsetTo(borderRect.right - 25, borderRect.bottom - 25);
        arcRect.offsetTo(borderRect.left - 25, borderRect.top - 25);

        // Gets the cosine of the angle between the start and end vectors from their dot product.
        // The check below drops values that rounding pushes outside acos's range of -1 to 1, and
        // it returns after the scale is already applied.
        double cos = (xDiff1 * xDiff2 + yDiff1 * yDiff2) / (distance1 * distance2);
        if (cos > 1 || cos < -1) return;

        //return degrees
        float angle = (float) Math.toDegrees(Math.acos(cos));
        //因为知道的取值范围为0~180所以还需要判断正负,因为image正方向为左上右下
        int rotateDirection = (yDiff2 * xDiff1 - xDiff2 * yDiff1) > 0 ? 1 : -1;
        // The cross product gives the sign. Start (100, 0) and end (100, 10) give 10 × 100 − 100 ×
        // 0 = 1000 > 0, a clockwise turn on screen.
        angle *= rotateDirection;

        rotation += angle;

        matrix.postRotate(angle, frame.centerX(), frame.centerY());

        // Both handles were just reset to unrotated corners, so they are turned by the full
        // accumulated rotation, not by this step's angle.
        rotateRectAround(scaleRect, frame.centerX(), frame.centerY(), rotation);
        rotateRectAround(arcRect, frame.centerX(), frame.centerY(), rotation);
    }

    /**
     * Fits the sticker to at most half the view's width, keeps its aspect ratio and centers it. An
     * 800×400 bitmap in a 1080×1920 view gets width 540, height 270 and top-left (270, 825). The
     * view must already be laid out so its size is known.
     */
    public void setImage(Bitmap bitmap, View dstView) {
        this.bitmap = bitmap;
        bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        int width = Math.min(bitmap.getWidth(), dstView.getWidth() >> 1);
        int height = (width * bitmap.getHeight()) / bitmap.getWidth();

        int x = (dstView.getWidth() >> 1) - (width >> 1);
        int y = (dstView.getHeight() >> 1) - (height >> 1);

        frame = new RectF(x, y, x + width, y + height);

        matrix = new Matrix();
        matrix.postTranslate(frame.left, frame.top);
        // Scaling about the frame's top-left keeps the translated origin in place, so the bitmap
        // maps exactly onto frame.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight(), frame.left, frame.top);

        initialWidth = frame.width();

        visible = true;

        borderRect = new RectF(frame);
        padBorder();

        iconBounds = new Rect(0, 0, removeIcon.getWidth(), removeIcon.getHeight());

        removeRect = new RectF(
                borderRect.left - 25,
                borderRect.top - 25,
                borderRect.left + 25,
                borderRect.top + 25
        );

        rotateRect = new RectF(
                borderRect.right - 25,
                borderRect.bottom - 25,
                borderRect.right + 25,
                borderRect.bottom + 25
        );

        scaleRect = new RectF(rotateRect);
        arcRect = new RectF(removeRect);
    }

    /**
     * The bitmap goes through the matrix, which already holds the rotation. The border and icons
     * use unrotated rectangles, so the canvas is rotated about the border's center for them and
     * then restored.
     */
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (visible) {
            canvas.save();
            canvas.rotate(rotation, borderRect.centerX(), borderRect.centerY());
            canvas.drawRoundRect(borderRect, 10, 10, strokePaint);
            canvas.drawBitmap(removeIcon, iconBounds, removeRect, null);
            canvas.drawBitmap(rotateIcon, iconBounds, rotateRect, null);
            canvas.restore();
        }
    }
}
