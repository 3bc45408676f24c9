package com.lorrodex.sunset.photoframes.stickerview.sticker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrodex.sunset.photoframes.R;
import com.lorrodex.sunset.photoframes.activities.EditImageActivity;
import com.lorrodex.sunset.photoframes.stickerview.sticker.StirckerFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.yd_image_tx)
            .build();

    /**
     * One listener serves every row, which works because each row carries its own path in its tag.
     */
    private StickerClickListener clickListener = new StickerClickListener();
    private List<String> assetPaths = new ArrayList<>();

    private StirckerFragment fragment;
    EditImageActivity activity;

    protected ImageLoader imageLoader;

    public StickerAdapter(StirckerFragment fragment, EditImageActivity activity) {
        this.fragment = fragment;
        this.activity = activity;

        // ImageLoader is a singleton, so this sets up the shared instance with the default
        // configuration.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
    }

    @Override
    public int getItemCount() {
        return assetPaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_sticker_item, null);
        return new StickerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerViewHolder stickerHolder = (StickerViewHolder) holder;
        String assetPath = assetPaths.get(position);

        // The tag is rewritten on every bind, so a recycled holder reports its current path when
        // clicked.
        stickerHolder.image.setTag(assetPath);
        imageLoader.displayImage("assets://" + assetPath, stickerHolder.image, displayOptions);

        stickerHolder.image.setOnClickListener(clickListener);
    }

    /**
     * Clears the list first, so it ends up empty if listing fails. Each entry joins folder and
     * file name: "stickers/s0" and "a.png" give "stickers/s0/a.png". The fragment must be attached
     * for getActivity to return its activity.
     */
    public void loadStickers(String parentPath) {
        assetPaths.clear();

        try {
            String[] paths = fragment.getActivity().getAssets().list(parentPath);
            for (String filename : paths) {
                assetPaths.add(parentPath + File.separator + filename);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    private final class StickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String assetPath = (String) v.getTag();
            fragment.addStickerFromAsset(assetPath);
        }
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public StickerViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.img);
        }
    }
}
