/*
 * Shows either a list of selected image paths with a delete button on each row or, when paths is
 * null, a fixed set of drawable resources without delete buttons. In path mode it shares the
 * caller's list and removes entries from it directly. It also writes the selection count into a
 * caller-supplied TextView each time the RecyclerView asks for the item count. The view holder
 * handles taps: with a listener they are forwarded as view and position, otherwise they delete the
 * tapped path.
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
import com.lorrodex.sunset.photoframes.R;

import java.util.ArrayList;

public class PhotoSelectAdapter extends RecyclerView.Adapter<PhotoSelectAdapter.PhotoSelectViewHolder> {
    private Context context;
    private ArrayList<String> paths;
    /**
     * Used only when paths is null; each entry is a drawable id loaded in place of a file path.
     */
    private int[] resIds;
    /**
     * Label for the selection count, written only in path mode.
     */
    private TextView countView;
    private OnPhotoItemClickListener clickListener = null;

    public interface OnPhotoItemClickListener{
        void onItemClick(View view, int position);
    }


    public class PhotoSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView thumbnail;
        ImageView deleteButton;

        public PhotoSelectViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.aciv_images);
            deleteButton = view.findViewById(R.id.aciv_delete);
            // The delete button always routes to onClick, but the whole row is wired only if a
            // listener exists when the holder is built, so rows created while clickListener is
            // null ignore taps outside the button.
            deleteButton.setOnClickListener(this);
            if (clickListener != null){
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // Without a listener a click removes the image from the shared selection
            if (clickListener == null) {
                // Removal goes to paths, the list the rows and the count come from.
                paths.remove(getAdapterPosition());
                // A full refresh makes the RecyclerView lay out again, which calls getItemCount
                // and so updates the count label; removing one of 4 paths makes it show 3.
                PhotoSelectAdapter.this.notifyDataSetChanged();
            } else {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public PhotoSelectAdapter(Context context, ArrayList<String> paths, int[] resIds, TextView countView) {
        this.context = context;
        this.paths = paths;
        this.resIds = resIds;
        this.countView = countView;
    }


    @Override
    public int getItemCount() {
        // In resource mode the count is the array length and the label is left unchanged.
        if (paths == null){
            return resIds.length;
        } else {
            // Setting the label is a side effect of counting; with 3 paths it shows the
            // selecteImgs string, a space and 3.
            countView.setText(context.getString(R.string.selecteImgs) + " " + paths.size());
            return paths.size();
        }
    }

    @Override
    public PhotoSelectViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createPhotoSelectViewHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(PhotoSelectViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(PhotoSelectViewHolder holder, int position){
        if (paths == null){
            // In resource mode the delete button is hidden, since there is no path list to remove
            // from.
            holder.deleteButton.setVisibility(View.GONE);
            // resIds[position] is passed to Glide as a resource id, not a path.
            Glide.with(context).load(resIds[position]).placeholder(R.drawable.noimagefound).into(holder.thumbnail);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            Glide.with(context).load(paths.get(position)).placeholder(R.drawable.noimagefound).into(holder.thumbnail);
        }
    }

    public PhotoSelectViewHolder createPhotoSelectViewHolder(ViewGroup viewGroup, int position) {
        return new PhotoSelectViewHolder(LayoutInflater.from(context).inflate(R.layout.gallery_item_photo_select, viewGroup, false));
    }
}
