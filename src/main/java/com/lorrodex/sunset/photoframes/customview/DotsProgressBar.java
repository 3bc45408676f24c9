/*
 * Animated row of filled circles in which one highlighted dot bounces from end to end. A
 * main-thread handler reposts a runnable every 300 ms; the runnable moves the highlighted index
 * and invalidates. onDraw then centres the row horizontally and paints the current index with the
 * selected paint and the others with the unselected one. Attaching restarts the cycle, and
 * detaching removes the pending callback.
 */
package com.lorrodex.sunset.photoframes.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.lorrodex.sunset.photoframes.R;

public class DotsProgressBar extends View {

  private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Handler handler = new Handler();

  /**
   * Index of the highlighted dot, and the step it moves by on each tick, either 1 or -1.
   */
  private int currentDot = 0;
  private int dotSpacing = 7;
  private int dotCount = 6;
  private int direction = 1;

  private int viewHeight;
  private int viewWidth;

  private float radius;

  public DotsProgressBar(Context context) {
    super(context);
    init(context);
  }

  public DotsProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public DotsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context c) {
    Resources res = c.getResources();
    radius = res.getDimension(R.dimen.circle_indicator_radius);

    selectedPaint.setStyle(Paint.Style.FILL);
    selectedPaint.setColor(getResources().getColor(R.color.white));

    unselectedPaint.setStyle(Paint.Style.FILL);
    unselectedPaint.setColor(0x338560A8);

    // The animation starts at construction, so the handler keeps posting until the view is
    // detached; attaching starts it again.
    startAnimation();
  }

  /**
   * Setting the index to -1 makes the next run land on 0 when moving forward, or bounce to 1 when
   * moving backward. Removing callbacks first keeps a single runnable queued, so repeated calls
   * don't speed up the animation.
   */
  public void startAnimation() {
    currentDot = -1;
    handler.removeCallbacks(animationRunnable);
    handler.post(animationRunnable);
  }

  // Moves the highlighted dot back and forth across the row
  private Runnable animationRunnable = new Runnable() {
    @Override
    public void run() {
      // Bounces at both ends: with 6 dots, stepping past 5 gives 4 and direction -1, and stepping
      // below 0 gives 1 and direction 1. With fewer than 2 dots the highlight stays on 0 and keeps
      // moving forward.
      currentDot += direction;

      if (currentDot < 0) {
        currentDot = 1;
        direction = 1;
      } else if (currentDot > dotCount - 1) {
        if (dotCount - 2 >= 0) {
          currentDot = dotCount - 2;
          direction = -1;
        } else {
          currentDot = 0;
          direction = 1;
        }
      }
      invalidate();
      handler.postDelayed(animationRunnable, 300);
    }
  };

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    startAnimation();
  }

  @Override
  protected void onDetachedFromWindow() {
    handler.removeCallbacks(animationRunnable);
    super.onDetachedFromWindow();
  }


  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Centre of the first dot from the total row width, e.g. width 300, radius 5, 6 dots, spacing 7
    // gives (300 - 60 - 35) / 2 + 5 = 107.5.
    float baseX = ((viewWidth - dotCount * radius * 2 - (dotCount - 1) * dotSpacing) / 2f) + radius;
    float baseY = (viewHeight / 2);

    for (int i = 0; i < dotCount; i++) {
      if (i == currentDot) {
        canvas.drawCircle(baseX, baseY, radius, selectedPaint);
      } else {
        canvas.drawCircle(baseX, baseY, radius, unselectedPaint);
      }
      baseX += radius * 2 + dotSpacing;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    // The cast applies to radius alone, so a radius of 5.5 px counts as 5 and the row is 10 px
    // tall plus padding, whatever height the parent offers.
    viewHeight = (int) radius * 2 + getPaddingBottom() + getPaddingTop(); // dots height + padding
    setMeasuredDimension(viewWidth, viewHeight);
  }

  /**
   * The new count shows on the next frame the runnable invalidates.
   */
  public void setDotsCount(int count) {
    dotCount = count;
  }
}
