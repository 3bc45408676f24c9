/*
 * Shows a list of gallery albums, each row holding a thumbnail loaded through Glide and a title
 * built from the album's name and image count. The adapter keeps a reference to the caller's list,
 * so later changes to that list appear once the RecyclerView is notified. Row taps pass from the
 * view holder to an optional listener, which receives the album's position, name and image paths;
 * until a listener is set, taps do nothing.
 */
package com.lorrodex.sunset.photoframes.CustomGallery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrodex.sunset.photoframes.CustomGallery.GalleryAlbum;
import com.lorrodex.sunset.photoframes.R;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private OnAlbumClickListener clickListener;
    private Context context;
    private ArrayList<GalleryAlbum> albums;


    public interface OnAlbumClickListener{
        void onAlbumClick(int position, String albumName, ArrayList<String> paths);
    }

    /**
     * Each holder registers itself as the click handler for its whole row view, so one holder
     * serves every album it is later bound to.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView thumbnail;
        public TextView title;

        public AlbumViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.aciv_albumImg);
            title = view.findViewById(R.id.aciv_albumName);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null){
                // The position is read at click time, so the album reported is whichever one the
                // row shows now.
                clickListener.onAlbumClick(getAdapterPosition(), albums.get(getAdapterPosition()).getName(), albums.get(getAdapterPosition()).getImagePaths());
            }
        }
    }

    public AlbumAdapter(Context context, ArrayList<GalleryAlbum> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createAlbumViewHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        bindAlbum(holder, position);
    }

    public void bindAlbum(AlbumViewHolder holder, int position){
        // The placeholder image is shown while the thumbnail loads.
        Glide.with(context).load(albums.get(position).getThumbPath()).placeholder(R.drawable.noimagefound).into(holder.thumbnail);
        // Album title followed by its image count, e.g. "Camera(12)"
        holder.title.setText(albums.get(position).getName() + "(" + albums.get(position).getCount() + ")");
    }

    public void setOnAlbumClickListener(OnAlbumClickListener clickListener){
        this.clickListener = clickListener;
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup viewGroup, int position) {
        // With attachToRoot false the RecyclerView adds the row to the parent itself; the parent
        // is passed only so the row's layout params resolve.
        return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.gallery_new_album_adapter_view, viewGroup, false));
    }
}
