/*
 * Main menu for the image editor's bottom panel: one button opens the sticker page, one opens text
 * entry, and one shows the bottom contact bar. Buttons are looked up in onCreateView and get their
 * listeners in onActivityCreated, which runs later, so the lookups must succeed first. The
 * listeners reach state on EditImageActivity, partly through static fields, and set its
 * currentMode and bottom gallery page.
 */
package com.lorrodex.sunset.photoframes.stickerview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrodex.sunset.photoframes.R;
import com.lorrodex.sunset.photoframes.activities.EditImageActivity;
import com.lorrodex.sunset.photoframes.activities.TextsActivity;

public class MainMenuFragment extends Fragment {

    public static final String TAG = MainMenuFragment.class.getName();
    /**
     * Last instance built by newInstance; a fragment the system restores does not replace it.
     */
    public static MainMenuFragment instance;
    private View rootView;
    private EditImageActivity activity;
    private View stickersButton;
    private View stickerDownButton;
    private View textButton;
    /**
     * Used by the sticker-down button; showBottomContact is static, so this listener needs no
     * activity reference.
     */
    View.OnClickListener hideListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            EditImageActivity.showBottomContact();
        }
    };

    /**
     * onActivityCreated takes the activity from getActivity(), so a fragment the system restores
     * with the no-argument constructor has it too; both button listeners dereference it.
     */
    public static MainMenuFragment newInstance(EditImageActivity activity) {
        instance = new MainMenuFragment();
        instance.activity = activity;
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces any activity passed to newInstance with the one actually hosting the fragment.
        activity = (EditImageActivity) getActivity();

        stickersButton.setOnClickListener(new StickerButtonListener());
        textButton.setOnClickListener(new TextButtonListener());
        stickerDownButton.setOnClickListener(hideListener);
        activity.stickerFragment.getStickerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params on the XML root are not applied.
        rootView = inflater.inflate(R.layout.fragment_edit_image_main_menu, null);

        stickersButton = rootView.findViewById(R.id.btn_stickers);
        textButton = rootView.findViewById(R.id.btn_text);
        stickerDownButton = rootView.findViewById(R.id.fStickerDown);

        return rootView;
    }

    private final class StickerButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Mode 1 and gallery page 1 enter the sticker page; showMainMenu in the sticker
            // fragment sets mode 4 and page 0 to return. The sticker panel is made visible before
            // the page switch.
            activity.currentMode = 1;
            Log.e("STciker Logs....",activity.stickerFragment.getStickerView()+"");
            activity.stickerFragment.getStickerView().setVisibility(View.VISIBLE);
            EditImageActivity.bottomGallery.setCurrentItem(1);
        }
    }

    private final class TextButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // The texts panel is shown before TextsActivity starts, and the bottom contact bar
            // is shown afterwards.
            EditImageActivity.textsPanel.setVisibility(View.VISIBLE);
            startActivity(new Intent(getActivity(), TextsActivity.class));

            EditImageActivity.showBottomContact();
        }
    }


}
