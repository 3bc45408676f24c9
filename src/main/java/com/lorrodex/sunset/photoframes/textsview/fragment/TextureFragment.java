/*
 * Shows a grid of texture thumbnails and, on a tap, fills the text on the text editing screen with
 * that texture tiled as a shader. The type given at construction picks which resource array to
 * read. onCreateView inflates the page, loads the ids and then wires the grid, so the list exists
 * before the adapter and click handler use it. A tap works on TextsActivity's static previewText
 * and inputText, which must already exist at that point.
 */
package com.lorrodex.sunset.photoframes.textsview.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorrodex.sunset.photoframes.R;
import com.lorrodex.sunset.photoframes.activities.TextsActivity;

import java.util.ArrayList;
import java.util.Collections;

public class TextureFragment extends Fragment {
    /**
     * Selects the array in loadTextureIds: 0 is candy, 1 is hot metal, 2 is text, and any other
     * value falls back to candy. The no-argument constructor keeps 1.
     */
    private int type = 1;
    GridView gridView;
    private ArrayList<Integer> textureIds;
    TextureAdapter adapter;
    View rootView;

    @SuppressLint("ValidFragment")
    public TextureFragment(){

    }
    public TextureFragment(int position){
        this.type = position;
    }
    private void setupGridView(){
        // The adapter gets the same list instance, so grid positions match the ids looked up on a
        // click.
        adapter = new TextureAdapter(rootView.getContext(), textureIds);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bitmap is decoded on each tap, and REPEAT tiles it in both directions across
                // the text.
                Bitmap shaderBitmap = BitmapFactory.decodeResource(getResources(), textureIds.get(position));
                BitmapShader bitmapShader = new BitmapShader(shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                TextsActivity.previewText.getPaint().setShader(null);
                TextsActivity.inputText.clearFocus();//清除输入框焦点
                TextsActivity.previewText.getPaint().setShader(bitmapShader);
                // Asks the preview to redraw so the new shader on its paint shows.
                TextsActivity.previewText.invalidate();

            }
        });
    }

    private void loadTextureIds(int key){
        this.textureIds = new ArrayList<Integer>();
        TypedArray ta;
        switch (key){
            case 0:
                ta = getResources().obtainTypedArray(R.array.image_ids_candy);
                break;
            case 1:
                ta = getResources().obtainTypedArray(R.array.image_ids_hot_metal);
                break;
            case 2:
                ta = getResources().obtainTypedArray(R.array.image_ids_text);
                break;
            default:
                ta = getResources().obtainTypedArray(R.array.image_ids_candy);
                break;
        }
        for(int i = 0; i < ta.length(); i++){
            // Any entry that is not a resource falls back to pattern1. Sorting then orders the
            // grid by resource id rather than array order, and the typed array is recycled once
            // read.
            textureIds.add(ta.getResourceId(i, R.drawable.pattern1));
        }
        Collections.sort(textureIds);
        ta.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page, null);
        gridView = rootView.findViewById(R.id.gridShader);
        loadTextureIds(type);
        setupGridView();
        return rootView;
    }

    public class TextureAdapter extends BaseAdapter {
        private ArrayList<Integer> textureIds;
        private Activity activity;
        public TextureAdapter(Context con, ArrayList<Integer> textureIds){
            // The context must be an Activity, or this cast fails.
            this.activity = (Activity) con;
            this.textureIds = textureIds;

        }
        @Override
        public int getCount() {
            return textureIds.size();
        }

        @Override
        public Object getItem(int position) {
            return textureIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = null;
            // Reuses a recycled view when one is given. Only new views get the 150×150 px size,
            // center crop and 5 px padding. The image is set on every call, since a recycled view
            // may still show another texture.
            if(convertView == null){
                iv = new ImageView(activity);
                iv.setLayoutParams(new AbsListView.LayoutParams(150, 150));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setPadding(5, 5, 5, 5);
            }else{
                iv = (ImageView) convertView;
            }
            iv.setImageResource(textureIds.get(position));
            return iv;
        }
    }

}
