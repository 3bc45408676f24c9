/*
 * Reports taps and long taps on RecyclerView items to an OnItemTapListener, passing each child
 * view and its adapter position. Touches are watched but never consumed. Events over a child go to
 * a gesture detector: its single-tap-up result triggers onItemTap, and its long-press callback
 * triggers onItemLongTap.
 */
package com.lorrodex.sunset.photoframes.e;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lorrodex.sunset.photoframes.d.OnItemTapListener;

public class RecyclerTapHelper implements RecyclerView.OnItemTouchListener {
    private OnItemTapListener itemListener;
    private GestureDetector gestureDetector;

    public RecyclerTapHelper(Context context, final RecyclerView recyclerView,
                             final OnItemTapListener listener) {
        itemListener = listener;
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    // This true result is what onInterceptTouchEvent checks to fire a tap on the
                    // closing up event.
                    @Override public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }

                    @Override public void onLongPress(MotionEvent e) {
                        // The child is looked up again at the press point, and nothing is reported
                        // over empty space.
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (childView != null && listener != null) {
                            listener.onItemLongTap(childView,
                                    recyclerView.getChildAdapterPosition(childView));
                        }
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Events outside any child, or with no listener, skip the detector; returning false keeps
        // scrolling with the RecyclerView.
        View childView = recyclerView.findChildViewUnder(motionEvent.getX(),
                motionEvent.getY());

        if (childView != null &&
                itemListener != null &&
                gestureDetector.onTouchEvent(motionEvent)) {
            itemListener.onItemTap(childView,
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
