/*
 * Shows one album's images in a three-column vertical grid and hands a tapped image's path to the
 * host activity. The album is picked by the "position" argument, used as an index into
 * GalleryData.albums, and its name is passed to GalleryData.loadImagePaths. Images load in
 * onCreateView and again on every onResume.
 */
package com.lorrodex.sunset.photoframes.CustomGallery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrodex.sunset.photoframes.CustomGallery.data.GalleryData;
import com.lorrodex.sunset.photoframes.CustomGallery.adapters.NewImagesAdapter;
import com.lorrodex.sunset.photoframes.R;

import java.util.ArrayList;

public class New_AlbumImagesFragment extends Fragment implements NewImagesAdapter.OnImageClickListener {

    /**
     * The host activity must implement this, because onAttach casts the context to it.
     */
    public interface OnImageSelectedListener {
        void onImageSelected(String path);
    }

    private View rootView;
    private Activity activity;
    private OnImageSelectedListener listener;

    private int position;
    private RecyclerView imagesRecycler;
    private ArrayList<String> imagePaths;
    private NewImagesAdapter imagesAdapter;

    private void loadImages() {
        // Arguments must be set, as New_AlbumFragment does. A missing key falls back to 0, the
        // first album.
        position = getArguments().getInt("position", 0);
        imagePaths = GalleryData.loadImagePaths(activity, GalleryData.albums.get(position).getName());
        // With no paths, no new adapter is set, so the grid keeps any earlier adapter or stays
        // empty.
        if (imagePaths != null && imagePaths.size() > 0) {
            imagesAdapter = new NewImagesAdapter(activity, imagePaths);
            imagesAdapter.setOnImageClickListener(this);
            imagesRecycler.setHasFixedSize(true);
            imagesRecycler.setLayoutManager(new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false));
            imagesRecycler.setAdapter(imagesAdapter);
        }
    }

    @Override
    public void onImageClick(String path) {
        // Only forwards the path. The host decides whether the image is accepted.
        listener.onImageSelected(path);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement OnImageSelectedListener.
        listener = (OnImageSelectedListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gallery_new_album_images, container, false);
        activity = getActivity();
        imagesRecycler = rootView.findViewById(R.id.rv_albumImages);
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadImages();
    }
}
