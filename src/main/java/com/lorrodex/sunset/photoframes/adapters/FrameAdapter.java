/*
 * Binds a list of ConfigEntry objects to square ImageView thumbnails built in code, with no layout
 * file. Each bind asks the shared ImageLoader to load the entry's key into the recycled view,
 * which points that view at the new entry in place of the one it showed before.
 */
package com.lorrodex.sunset.photoframes.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrodex.sunset.photoframes.f.ConfigEntry;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A row of thumbnails, one per entry, each loaded from the entry's key (an assets:// address).
 * Taps are reported by the RecyclerClickHelper that the editor adds to the list.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ThumbViewHolder> {
    private Context context;
    /**
     * The list is kept by reference, so changes to it show only after a notify call on this
     * adapter.
     */
    private ArrayList<ConfigEntry> entries;
    private ImageLoader imageLoader;

    public FrameAdapter(Context context, ArrayList<ConfigEntry> entries, ImageLoader imageLoader) {
        this.context = context;
        this.entries = entries;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumbnail = new ImageView(context);
        // 80 px squares with 4 px padding, the whole picture shown.
        thumbnail.setLayoutParams(new RecyclerView.LayoutParams(80, 80));
        thumbnail.setPadding(4, 4, 4, 4);
        thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ThumbViewHolder(thumbnail);
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        imageLoader.displayImage(entries.get(position).key, holder.thumbnail);
    }

    /**
     * The holder only keeps its root view, typed as ImageView, for binding.
     */
    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public ThumbViewHolder(ImageView thumbnail) {
            super(thumbnail);
            this.thumbnail = thumbnail;
        }
    }
}
