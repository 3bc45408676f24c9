/*
 * Shows the images picked so far, either as the caller's list of paths or, when paths is null, as
 * a fixed array of drawable resources. In path mode each row gets a visible mark. Tapping the mark
 * deselects the image by path in the linked ImageGridAdapter and then removes it from the shared
 * list, which keeps the grid's selected flags and this list in step. Row taps outside the mark go
 * to an optional listener along with the row's layout position.
 */
package com.lorrodex.sunset.photoframes.CustomGallery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorrodex.sunset.photoframes.R;

import java.util.ArrayList;

public class SelectedImagesAdapter extends RecyclerView.Adapter<SelectedImagesAdapter.SelectedImageViewHolder> {
    private OnSelectedItemClickListener clickListener;
    private Context context;
    private ArrayList<String> paths;
    private int[] resIds;
    /**
     * Grid whose selected flags are kept in step with this list; stored only in path mode.
     */
    private ImageGridAdapter selectionListener;

    public interface OnSelectedItemClickListener{
        void onItemClick(View view, int position);
    }


    public class SelectedImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView thumbnail;
        public ImageView selectedMark;

        public SelectedImageViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_image);
            selectedMark = view.findViewById(R.id.imgQueueMultiSelected);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null){
                clickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }

    public SelectedImagesAdapter(Context context, ArrayList<String> paths, int[] resIds, ImageGridAdapter selectionListener) {
        this.context = context;
        this.paths = paths;
        this.resIds = resIds;

        // In resource mode the grid reference stays null, since the handler that uses it is
        // attached only in path mode.
        if (paths != null){
            this.selectionListener = selectionListener;

        }
    }


    @Override
    public int getItemCount() {
        return (paths != null) ? paths.size() : resIds.length;
    }

    @Override
    public SelectedImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createSelectedImageViewHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(SelectedImageViewHolder holder, int position) {
        bindItem(holder, position);
    }


    public void bindItem(SelectedImageViewHolder holder, final int position){
        if (paths != null){
            holder.selectedMark.setVisibility(View.VISIBLE);
            Glide.with(context).load(paths.get(position)).placeholder(R.drawable.noimagefound).into(holder.thumbnail);
            // The row position is stored on the mark so the click handler can read which entry to
            // remove.
            holder.selectedMark.setTag(position);
            // Tapping the mark deselects the image in the grid and drops it from this list
            holder.selectedMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The path must be read for toggleSelection before it is removed from the
                    // list; otherwise the grid would look up a different entry or index past the
                    // end.
                    selectionListener.toggleSelection(paths.get(((Integer) view.getTag()).intValue()));
                    paths.remove(((Integer) view.getTag()).intValue());
                    // A full refresh follows the removal notice. It rebinds the rows and so gives
                    // each remaining mark its new position as a tag; removing row 1 of 3 makes the
                    // old row 2 carry tag 1.
                    notifyItemRemoved(((Integer) view.getTag()).intValue());
                    notifyDataSetChanged();
                }
            });
        } else {
            // Resource mode hides the mark, so its rows offer no way to deselect.
            holder.selectedMark.setVisibility(View.GONE);
            Glide.with(context).load(resIds[position]).placeholder(R.drawable.noimagefound).into(holder.thumbnail);
        }
    }


    public SelectedImageViewHolder createSelectedImageViewHolder(ViewGroup viewGroup, int position) {
        // With attachToRoot false the RecyclerView adds the row itself, and the parent only
        // supplies layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_recycle_item, viewGroup, false);
        return new SelectedImageViewHolder(view);
    }
}
