/*
 * Base fragment that, on creation, keeps its host in activity cast to New_CustomGallery, so every
 * subclass must be hosted by that activity.
 */
package com.lorrodex.sunset.photoframes.CustomGallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public New_CustomGallery activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (New_CustomGallery) getActivity();
    }

}
