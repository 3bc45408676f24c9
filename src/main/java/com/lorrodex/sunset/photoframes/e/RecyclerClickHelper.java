/*
 * Turns touches on a RecyclerView into item click and long-click callbacks without consuming them.
 * Each intercepted event whose point lies on a child is fed to a gesture detector. A completed
 * single tap reports a click from the intercept path, while a long press is reported from the
 * detector's own callback. Both callbacks pass the child view and its adapter position.
 */
package com.lorrodex.sunset.photoframes.e;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lorrodex.sunset.photoframes.d.OnItemClickListener;

public class RecyclerClickHelper implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener itemListener;
    private GestureDetector gestureDetector;

    public RecyclerClickHelper(Context context, final RecyclerView recyclerView,
                               final OnItemClickListener listener) {
        itemListener = listener;
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    // Returning true marks the up event of a single tap, and that result is what
                    // makes onInterceptTouchEvent report a click.
                    @Override public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }

                    @Override public void onLongPress(MotionEvent e) {
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (childView != null && listener != null) {
                            listener.onItemLongClick(childView,
                                    recyclerView.getChildAdapterPosition(childView));
                        }
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // With no child under the point or no listener, the event never reaches the detector.
        // Returning false leaves scrolling and child touches to the RecyclerView. The position can
        // be RecyclerView.NO_POSITION while the adapter has pending changes.
        View childView = recyclerView.findChildViewUnder(motionEvent.getX(),
                motionEvent.getY());

        if (childView != null &&
                itemListener != null &&
                gestureDetector.onTouchEvent(motionEvent)) {
            itemListener.onItemClick(childView,
                    recyclerView.getChildAdapterPosition(childView));
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // unused event
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
