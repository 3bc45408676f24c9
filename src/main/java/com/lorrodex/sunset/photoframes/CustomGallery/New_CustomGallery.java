/*
 * Hosts the gallery screen: an album grid in fl_gallery, replaced by an album's image grid when an
 * album is tapped, plus a header title and a horizontal strip of chosen images. Image taps arrive
 * through onImageSelected and add at most one path to the shared GalleryData.selectedImages list.
 * The next button decodes that image into GalleryData and BitmapHolder and opens the editor. Back,
 * from the button or the system key, pops the image grid or leaves for an activity chosen by
 * BitmapHolder.sampleSize. On API 23 and above, each resume reloads the permission preferences and
 * asks for any missing storage permissions.
 */
package com.lorrodex.sunset.photoframes.CustomGallery;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrodex.sunset.photoframes.CustomGallery.data.GalleryData;
import com.lorrodex.sunset.photoframes.CustomGallery.adapters.PhotoSelectAdapter;
import com.lorrodex.sunset.photoframes.R;
import com.lorrodex.sunset.photoframes.activities.EditImageActivity;
import com.lorrodex.sunset.photoframes.activities.StartActivity;
import com.lorrodex.sunset.photoframes.utils.BitmapHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class New_CustomGallery extends FragmentActivity implements View.OnClickListener, New_AlbumImagesFragment.OnImageSelectedListener {

    /**
     * Set to this in onCreate and used as the context for toasts, adapters and opening activities.
     */
    private Activity activity;
    private TextView headerText, selectedCountText;
    private RecyclerView selectedRecycler;

    /**
     * New_AlbumFragment uses this to show the tapped album's name.
     */
    public TextView getHeaderText() {
        return headerText;
    }

    /**
     * The first decode reads only the dimensions through inJustDecodeBounds. The second decodes
     * the pixels, halved until either side is under 10800.
     */
    private Bitmap decodeScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This call returns no bitmap and only fills outWidth and outHeight. If the file cannot be
        // decoded, both are -1, so the loop below never runs and scale stays 1.
        BitmapFactory.decodeFile(path, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int scale = 1;
        // A 21600 by 24000 image passes the test twice (short side 21600 to 10800 to 5400), so
        // scale ends at 4. A 12000 by 8000 image fails at once because its height is under 10800,
        // so it keeps scale 1.
        while ((outWidth >= 10800) && (outHeight >= 10800)) {
            outWidth /= 2;
            outHeight /= 2;
            scale *= 2;
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onImageSelected(String path) {
        // The path must name an existing, non-empty file; otherwise the imgNotFound toast is
        // shown.
        if (new File(path).exists() && new File(path).length() > 0) {
            // size() < 1 admits a path only while the list is empty, so at most one image is
            // selected and a second tap shows the warning. The count is set before add, so size()
            // + 1 gives the new count, here always 1.
            if (GalleryData.selectedImages != null && GalleryData.selectedImages.size() < 1) {
                selectedCountText.setText(getString(R.string.selecteImgs) + " " + (GalleryData.selectedImages.size() + 1));
                GalleryData.selectedImages.add(path);
                // A fresh adapter is built over the shared list on each accepted pick, then the
                // strip scrolls to its last item.
                PhotoSelectAdapter adapter = new PhotoSelectAdapter(activity, GalleryData.selectedImages, null, selectedCountText);
                selectedRecycler.setHasFixedSize(true);
                selectedRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                selectedRecycler.setAdapter(adapter);
                selectedRecycler.scrollToPosition(adapter.getItemCount() - 1);
            } else {
                Toast.makeText(activity, R.string.warning, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, R.string.imgNotFound, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment now in fl_gallery decides whether back returns to the album grid or leaves
        // the gallery.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_gallery);
        if (fragment instanceof New_AlbumImagesFragment) {
            headerText.setText(R.string.gallery);
            getSupportFragmentManager().popBackStack();
        } else {
            // A value of 2 returns to EditImageActivity; 1 and any other value go to
            // StartActivity.
            if (BitmapHolder.sampleSize == 1) {
                GalleryData.openActivity(activity, StartActivity.class, true);
            } else if (BitmapHolder.sampleSize == 2) {
                GalleryData.openActivity(activity, EditImageActivity.class, true);
            } else {
                GalleryData.openActivity(activity, StartActivity.class, true);
            }
            // The transition is set before finish so the leaving animation is used.
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons are wired to this listener in onCreate.
        switch (v.getId()) {
            // Same route as onBackPressed: the title is reset to the gallery name because
            // onAlbumClick replaced it with the album name.
            case R.id.iv_back:
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_gallery);
                if (fragment instanceof New_AlbumImagesFragment) {
                    headerText.setText(R.string.gallery);
                    getSupportFragmentManager().popBackStack();
                } else {
                    if (BitmapHolder.sampleSize == 1) {
                        GalleryData.openActivity(activity, StartActivity.class, true);
                    } else if (BitmapHolder.sampleSize == 2) {
                        GalleryData.openActivity(activity, EditImageActivity.class, true);
                    } else {
                        GalleryData.openActivity(activity, StartActivity.class, true);
                    }
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    finish();
                }
                break;

            case R.id.iv_next:
                // At least one selected path is required; otherwise the selectImgsFirst toast is
                // shown.
                if (GalleryData.selectedImages.size() > 0) {
                    GalleryData.selectedBitmaps = new ArrayList<>();
                    GalleryData.selectedCount = GalleryData.selectedImages.size();

                    // Only exactly one selected path goes on to decoding and the editor; any other
                    // count shows the warning.
                    if (GalleryData.selectedCount == 1) {
                        for (int i = 0; i < GalleryData.selectedImages.size(); i++) {
                            Bitmap b = decodeScaledBitmap(GalleryData.selectedImages.get(i));
                            GalleryData.selectedBitmaps.add(b);
                            // Ends holding the last decoded bitmap, which with one selection is
                            // the only one.
                            BitmapHolder.bitmap = b;
                        }
                        GalleryData.openActivity(activity, EditImageActivity.class, false);
                    } else {
                        Toast.makeText(activity, R.string.warning, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.selectImgsFirst), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_new);
        // permissionPrefs is assigned on API 23 and above, where the permission answers are saved.
        if (Build.VERSION.SDK_INT >= 23) {
            // The preferences are assigned again on every resume, before requestStoragePermissions
            // saves answers through them.
            GalleryData.permissionPrefs = getSharedPreferences("permissions", MODE_PRIVATE);
        }
        activity = this;

        selectedRecycler = findViewById(R.id.rv_selectedImage);
        // Each creation starts with an empty selection, which onImageSelected and the next button
        // both read.
        GalleryData.selectedImages = new ArrayList<>();
        findViewById(R.id.iv_back).setOnClickListener(this);

        headerText = findViewById(R.id.tv_headerText);
        headerText.setText(R.string.gallery);
        selectedCountText = findViewById(R.id.tv_selectedImgCount);
        selectedCountText.setText(getString(R.string.selecteImgs) + " 0");

        findViewById(R.id.iv_next).setOnClickListener(this);

        // New_AlbumFragment casts its host to New_CustomGallery in onCreate, so it works only when
        // hosted here.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_gallery, new New_AlbumFragment(), "listAlbums")
                .addToBackStack(null)
                .commit();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermissions() {
        // The two permissions are checked separately. Each one already granted records "storage"
        // as "true", and each missing one is queued for the request.
        int permission_write_extn = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission_read_extn = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listStoragePermission = new ArrayList<>();

        if (permission_write_extn != PackageManager.PERMISSION_GRANTED) {
            listStoragePermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            GalleryData.savePermission("storage", "true");
        }

        if (permission_read_extn != PackageManager.PERMISSION_GRANTED) {
            listStoragePermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            GalleryData.savePermission("storage", "true");
        }

        if (!listStoragePermission.isEmpty()) {
            // Request code 111 is the one matched in onRequestPermissionsResult.
            requestPermissions(listStoragePermission.toArray(new String[listStoragePermission.size()]), 111);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 111:
                // grantResults lines up with permissions by index, so each answer is read for the
                // permission at the same position.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> Permission Granted: " + permissions[i]);
                        if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            GalleryData.savePermission("storage", "true");
                            // Even after a grant, the user is warned when no storage is mounted.
                            if (!GalleryData.isStorageMounted()) {
                                Snackbar.make(findViewById(R.id.fl_layout), R.string.mountSDcard, Snackbar.LENGTH_LONG).show();
                            }
                        }
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        System.out.println("Permissions --> Permission Denied: " + permissions[i]);
                        if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // A denied read or write permission records "storage" as "false".
                            GalleryData.savePermission("storage", "false");
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 23) {
            GalleryData.permissionPrefs = getSharedPreferences("permissions", MODE_PRIVATE);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            // Runs on each resume, so missing permissions are asked for again every time the
            // screen returns to the foreground.
            requestStoragePermissions();
        }

        // The mount check runs on every resume, whatever the API level and permission state.
        if (!GalleryData.isStorageMounted()) {
            Snackbar.make(findViewById(R.id.fl_layout), R.string.mountSDcard, Snackbar.LENGTH_LONG).show();
        }
    }

}
