/*
 * Sticker picker for the image editor: a view flipper switches between a horizontal list of
 * sticker packs and a horizontal list of the stickers in the chosen pack. Picking a pack loads it
 * into the sticker adapter and flips forward. Adding a sticker decodes its asset and puts it on
 * the activity's sticker panel, which this fragment uses but does not own. The back buttons flip
 * back to the packs or return the bottom gallery to the main menu.
 */
package com.lorrodex.sunset.photoframes.stickerview.sticker;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.lorrodex.sunset.photoframes.R;
import com.lorrodex.sunset.photoframes.activities.EditImageActivity;
import com.lorrodex.sunset.photoframes.stickerview.sticker.adapter.StickerAdapter;
import com.lorrodex.sunset.photoframes.stickerview.sticker.adapter.StickerTypeAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StirckerFragment extends Fragment {
    public static final String TAG = StirckerFragment.class.getName();

    private View rootView;
    private EditImageActivity activity;
    private View backButton;
    private StickerView stickerView;
    private View backToTypeButton;

    private ViewFlipper flipper;

    private RecyclerView typeList;
    private RecyclerView stickerList;

    private StickerAdapter stickerAdapter;

    /**
     * Asset names collected by the load task; the list is cleared at the start of each run.
     */
    private StickerLoadTask loadTask;
    private List<Object> stickerNames = new ArrayList<Object>();

    /**
     * The stored activity is overwritten from getActivity() in onCreateView.
     */
    public static StirckerFragment newInstance(EditImageActivity activity) {
        StirckerFragment fragment = new StirckerFragment();
        fragment.activity = activity;
        return fragment;
    }

    /**
     * Opens a path relative to the assets root and decodes it; on an IOException the trace is
     * printed and null is returned.
     */
    private Bitmap loadBitmap(String path) {
        AssetManager am = getResources().getAssets();
        Bitmap bitmap = null;
        InputStream ims;
        try {
            ims = am.open(path);
            bitmap = BitmapFactory.decodeStream(ims);
            ims.close();
        } catch (final IOException ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    /**
     * Requests garbage collection before a new pack's bitmaps load, then shows the flipper's next
     * child; the back_to_type button's showPrevious returns from it.
     */
    public void onStickerSelected(String packName) {
        Runtime.getRuntime().gc();
        System.gc();

        stickerAdapter.loadStickers(packName);
        flipper.showNext();
    }

    /**
     * Reverses the main menu fragment's sticker button, which sets mode 1 and gallery page 1.
     */
    public void showMainMenu() {
        activity.currentMode = 4;
        EditImageActivity.bottomGallery.setCurrentItem(0);
    }

    /**
     * A path that fails to open reaches addSticker as null.
     */
    public void addStickerFromAsset(String path) {
        stickerView.addSticker(loadBitmap(path));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on the buttons found in onCreateView, which runs first.
        backButton.setOnClickListener(new BackClickListener());

        backToTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipper.showPrevious();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_image_sticker_type, null);
        activity = (EditImageActivity) getActivity();
        // A fragment the system restores replaces the unshown one the activity built anew.
        activity.stickerFragment = this;

        // Stickers are drawn on the activity's panel, so activity.stickerPanel must already exist
        // when this view is created; adding a sticker changes that view, not this layout.
        stickerView = activity.stickerPanel;

        flipper = rootView.findViewById(R.id.flipper);
        // The animations use the activity as their context.
        flipper.setInAnimation(activity, R.anim.in_bottom_to_top);
        flipper.setOutAnimation(activity, R.anim.out_bottom_to_top);

        backButton = rootView.findViewById(R.id.back_to_main);
        typeList = rootView.findViewById(R.id.stickers_type_list);
        // A fixed size lets the pack list skip relaying itself out when its adapter contents
        // change.
        typeList.setHasFixedSize(true);

        LinearLayoutManager lm = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);

        typeList.setLayoutManager(lm);
        typeList.setAdapter(new StickerTypeAdapter(this));

        backToTypeButton = rootView.findViewById(R.id.back_to_type);
        stickerList = rootView.findViewById(R.id.stickers_list);

        lm = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);

        stickerList.setLayoutManager(lm);

        stickerAdapter = new StickerAdapter(this, activity);
        stickerList.setAdapter(stickerAdapter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background thread and routes completion to onCancelled
        // instead of onPostExecute; both dismiss the dialog.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Background scan of the stickers asset folder with a dialog shown for its duration: shown in
     * onPreExecute, and dismissed in exactly one of onPostExecute or onCancelled.
     */
    private final class StickerLoadTask extends AsyncTask<Integer, Integer, Void> {

        StirckerFragment owner;
        private Dialog dialog;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dialog.dismiss();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.dismiss();
        }


        @Override
        protected Void doInBackground(Integer... params) {

            // Clears the owner's name list, then lists the entries under stickers in the assets;
            // on an IOException the trace is printed and names stays empty.
            owner.stickerNames.clear();
            AssetManager assetManager = owner.getActivity().getAssets();
            String[] names = new String[0];
            try {
                names = assetManager.list("stickers");
                for (String name : names) {
                }
            } catch (final IOException ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

    }

    private final class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showMainMenu();
        }
    }
}
