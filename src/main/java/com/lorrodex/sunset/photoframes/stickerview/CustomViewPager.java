/*
 * View pager that blocks scrolling except while a page change it starts itself is running, or
 * after setScanScroll(true). Each setCurrentItem call raises the flag around the superclass call
 * and lowers it afterwards, so swipes and other scrollTo calls are dropped.
 */
package com.lorrodex.sunset.photoframes.stickerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {
    private boolean scanEnabled = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        scanEnabled = true;
        super.setCurrentItem(item, smoothScroll);
        scanEnabled = false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scrolling is only allowed while a page change is in progress
        if (scanEnabled) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Single-argument calls switch pages without smooth scrolling.
        setCurrentItem(item, false);
    }

    public void setScanScroll(boolean scanEnabled) {
        this.scanEnabled = scanEnabled;
    }

}
