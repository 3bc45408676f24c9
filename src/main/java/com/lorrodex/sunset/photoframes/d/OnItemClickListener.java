/*
 * Callbacks for a tap or long press on a list item.
 */
package com.lorrodex.sunset.photoframes.d;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View itemView, int position);
    void onItemLongClick(View itemView, int position);
}
