/*
 * Backs a grid of gallery images for a classic AdapterView and draws each cell from a
 * GalleryItem's file path through Universal Image Loader. The adapter owns its item list and fills
 * it by copying entries in replaceItems, so adding or removing items in the caller's list later
 * does not change the grid. Selection lives in each item's selected flag: claimPath marks an item
 * by position and toggleSelection flips one by path. Neither method notifies the grid, so the
 * caller decides when to redraw.
 */
package com.lorrodex.sunset.photoframes.CustomGallery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrodex.sunset.photoframes.CustomGallery.Temp.GalleryItem;
import com.lorrodex.sunset.photoframes.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
    private ArrayList<GalleryItem> items;
    private LayoutInflater inflater;
    ImageLoader imageLoader;

    public ImageGridAdapter(Context context, ImageLoader imageLoader) {
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
    }

    public GalleryItem getImage(int position) {
        return items.get(position);
    }

    // Marks the item as selected and returns its path, or "" if it was already selected
    public String claimPath(View view, int position) {
        if (items.get(position).selected) {
            return "";
        } else {
            items.get(position).selected = true;
            return items.get(position).path;
        }
    }

    // Flips the selection of the item with the given path (none if no item matches)
    public void toggleSelection(String path) {
        // -1 stays as the "not found" marker when no path matches.
        int pos = -1;
        // The loop does not stop at a match, so with duplicate paths the last matching item is
        // flipped; for paths [a, b, a] and "a", pos ends at 2.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).path.equals(path)) {
                pos = i;
            }
        }
        if (pos < 0) {
            return;
        }
        if (items.get(pos).selected) {
            items.get(pos).selected = false;
        } else {
            items.get(pos).selected = true;
        }
    }

    /**
     * With a null argument, addAll throws after the clear, so the grid refreshes showing no items.
     */
    public void replaceItems(ArrayList<GalleryItem> galleryItems) {
        try {
            items.clear();
            items.addAll(galleryItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an item across replaceItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GridViewHolder holder;
        // A null convertView means no recycled cell is available, so one is inflated and its
        // holder is stored as the tag. Recycled cells reuse that holder instead of looking up the
        // ImageView again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_item, null);
            holder = new GridViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.imgQueue);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        holder.thumbnail.setTag(position);
        try {
            this.imageLoader.displayImage("file://" + this.items.get(position).path, holder.thumbnail, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Resetting the image when loading starts clears the picture that a recycled
                    // cell showed for its previous item.
                    holder.thumbnail.setImageResource(R.drawable.noimagefound);
                    super.onLoadingStarted(imageUri, view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class GridViewHolder {
        ImageView thumbnail;
    }
}
