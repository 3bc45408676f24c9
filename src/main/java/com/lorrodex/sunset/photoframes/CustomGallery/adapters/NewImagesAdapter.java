/*
 * Lists one album's images as thumbnails in a RecyclerView and loads each path through Glide. It
 * uses the caller's list of paths directly, so changes to that list show only after the adapter is
 * notified. The view holder passes each thumbnail tap to an optional listener as the image's path;
 * with no listener set, taps are ignored.
 */
package com.lorrodex.sunset.photoframes.CustomGallery.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lorrodex.sunset.photoframes.R;

import java.util.ArrayList;

public class NewImagesAdapter extends RecyclerView.Adapter<NewImagesAdapter.ImageViewHolder> {
    private OnImageClickListener clickListener;
    private Context context;
    private ArrayList<String> paths;

    public interface OnImageClickListener{
        void onImageClick(String path);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AppCompatImageView thumbnail;

        public ImageViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.aciv_albumImages);
            // Only the thumbnail itself is clickable here, not the whole row view as with the
            // album rows.
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null){
                // The path is looked up at click time from the holder's current adapter position.
                clickListener.onImageClick(paths.get(getAdapterPosition()));
            }
        }
    }


    public NewImagesAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }


    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createImageViewHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        bindImage(holder, position);
    }


    public void bindImage(ImageViewHolder holder, int position){
        // Glide receives the path string as it is, and the placeholder shows until the image
        // loads.
        Glide.with(context).load(paths.get(position)).placeholder(R.drawable.noimagefound).into(holder.thumbnail);
    }

    public void setOnImageClickListener(OnImageClickListener listener){
        this.clickListener = listener;
    }

    public ImageViewHolder createImageViewHolder(ViewGroup viewGroup, int position) {
        // With attachToRoot false the RecyclerView attaches the row itself.
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.gallery_new_images_adapter_view, viewGroup, false));
    }
}
