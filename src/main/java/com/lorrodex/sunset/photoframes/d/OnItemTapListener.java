/*
 * Receives tap and long-tap events with the item's position.
 */
package com.lorrodex.sunset.photoframes.d;

import android.view.View;

public interface OnItemTapListener {
    void onItemTap(View view, int position);
    void onItemLongTap(View view, int position);
}
