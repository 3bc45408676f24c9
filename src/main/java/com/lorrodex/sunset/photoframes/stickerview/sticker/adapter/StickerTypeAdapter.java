/*
 * Shows a fixed set of sticker categories as icon-and-label rows and reports the tapped category's
 * asset folder to the fragment through onStickerSelected. Each row's data comes from three
 * parallel static arrays indexed by position. Binding stores the folder in the icon's tag for the
 * shared click listener to read.
 */
package com.lorrodex.sunset.photoframes.stickerview.sticker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrodex.sunset.photoframes.R;
import com.lorrodex.sunset.photoframes.stickerview.sticker.StirckerFragment;

public class StickerTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The three arrays share an index, so entry i of each describes the same category. The item
     * count comes from labels, so the other two arrays must be at least as long.
     */
    public static final int[] iconIds = {
            R.drawable.stickers_type_s0, R.drawable.stickers_type_s1,
            R.drawable.stickers_type_s2
    };

    public static final String[] folders = {
            "stickers/s0", "stickers/s1", "stickers/s2"
    };

    public static final String[] labels = {
            "aoc", "aoc", "aoc"
    };

    /**
     * One listener serves every row, since the folder it needs travels in each icon's tag.
     */
    private TypeClickListener clickListener = new TypeClickListener();

    private StirckerFragment fragment;

    public StickerTypeAdapter(StirckerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_sticker_type_item, null);
        return new TypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TypeViewHolder stickerHolder = (TypeViewHolder) holder;
        String label = labels[position];

        // An exception while binding is caught and ignored, leaving the row with whatever was set
        // before it.
        try {
            stickerHolder.label.setText(label);
            stickerHolder.icon.setImageResource(iconIds[position]);
            stickerHolder.icon.setTag(folders[position]);
            stickerHolder.icon.setOnClickListener(clickListener);
        } catch (Exception e) {}
    }

    private final class TypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag holds the folder path set in onBindViewHolder, such as "stickers/s1" for the
            // second row.
            String parentPath = (String) v.getTag();
            fragment.onStickerSelected(parentPath);
        }
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public TypeViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.text);
        }
    }
}
