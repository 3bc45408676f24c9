/*
 * Shows the albums from GalleryData in a five-column grid, or a no-albums message when there are
 * none, and opens an album's image grid on tap. onCreateView binds the views and shows whatever
 * GalleryData.albums already holds. Each onResume then reloads the albums through
 * GalleryData.loadAlbums and rebuilds the grid. A tap sets the host's header to the album name and
 * swaps in New_AlbumImagesFragment, passing only the album's position in GalleryData.albums.
 */
package com.lorrodex.sunset.photoframes.CustomGallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrodex.sunset.photoframes.CustomGallery.data.GalleryData;
import com.lorrodex.sunset.photoframes.CustomGallery.adapters.AlbumAdapter;
import com.lorrodex.sunset.photoframes.R;

import java.util.ArrayList;

public class New_AlbumFragment extends BaseFragment implements AlbumAdapter.OnAlbumClickListener {

    private Activity hostActivity;
    private View rootView;

    private ArrayList<GalleryAlbum> albums;
    private RecyclerView albumsRecycler;
    private AppCompatTextView noAlbumText;
    private AlbumAdapter albumAdapter;

    /**
     * Builds a new adapter on every call. A null or empty list only shows the message and leaves
     * any earlier adapter in place.
     */
    private void refreshAlbums() {
        if (albums != null && albums.size() > 0) {
            noAlbumText.setVisibility(View.GONE);
            albumAdapter = new AlbumAdapter(hostActivity, GalleryData.albums);
            albumAdapter.setOnAlbumClickListener(this);
            albumsRecycler.setHasFixedSize(true);
            albumsRecycler.setLayoutManager(new GridLayoutManager(hostActivity, 5));
            albumsRecycler.setAdapter(albumAdapter);
        } else {
            noAlbumText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAlbumClick(int position, String name, ArrayList<String> imagePaths) {
        // The host's back handling later resets this title to the gallery name.
        activity.getHeaderText().setText(name);
        New_AlbumImagesFragment fragment = new New_AlbumImagesFragment(); // image list fragment
        Bundle bundle = new Bundle();
        // The image fragment looks the album up again by this index in GalleryData.albums, so that
        // list must keep its order until the fragment reads it.
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        ((FragmentActivity) hostActivity).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_gallery, fragment, "listImages")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        rootView = inflater.inflate(R.layout.gallery_new_items, container, false);
        albums = GalleryData.albums;
        albumsRecycler = rootView.findViewById(R.id.rv_albums);
        noAlbumText = rootView.findViewById(R.id.actv_noAlbumFound);
        refreshAlbums();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreateView, so the grid is
        // built twice when the fragment first appears.
        albums = GalleryData.loadAlbums(hostActivity);
        refreshAlbums();
    }
}
