/*
 * Runs the photo editor screen. The photo from BitmapHolder.bitmap sits in a touch-handled
 * ImageView under a frame overlay and an effect overlay, all stacked in editorLayout, and what
 * that layout draws is what gets saved or shared. onCreate must run initViews before initPaths and
 * the recycler setup, because those read the views and the frame sizes it fills in. Frame and
 * overlay lists come from asset thumbnails, and colour filters run on a worker thread and report
 * back on the UI thread. Several views and bitmaps are static, which lets the static helpers here
 * reach them, and onDestroy nulls them.
 */
package com.lorrodex.sunset.photoframes.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorrodex.sunset.photoframes.CustomGallery.New_CustomGallery;
import com.lorrodex.sunset.photoframes.R;
import com.lorrodex.sunset.photoframes.adapters.FrameAdapter;
import com.lorrodex.sunset.photoframes.filters.ImageFilters;
import com.lorrodex.sunset.photoframes.e.RecyclerClickHelper;
import com.lorrodex.sunset.photoframes.d.OnItemClickListener;
import com.lorrodex.sunset.photoframes.f.ConfigEntry;
import com.lorrodex.sunset.photoframes.stickerview.CustomViewPager;
import com.lorrodex.sunset.photoframes.stickerview.MainMenuFragment;
import com.lorrodex.sunset.photoframes.stickerview.sticker.StickerView;
import com.lorrodex.sunset.photoframes.stickerview.sticker.StirckerFragment;
import com.lorrodex.sunset.photoframes.textsview.view.TextsView;
import com.lorrodex.sunset.photoframes.toucher.ImageTouchListener;
import com.lorrodex.sunset.photoframes.utils.BitmapHolder;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class EditImageActivity extends AppCompatActivity
{
	//region primitives and U.I elements
	    static Bitmap frameBitmap, effectBitmap, decodedBitmap;
        static ImageView frameImage,effectImage;
        int screenHeight, screenWidth;
        /**
         * Both end up equal to the screen height and width (see initViews). Every frame and effect
         * asset is scaled to this size.
         */
        int frameHeight, frameWidth;
        Boolean imageSaved;
        DisplayMetrics displayMetrics;
        DiscreteSeekBar frameSeekBar,effectSeekBar;
        /**
         * originalBitmap is the unfiltered photo used for effect 0, and sourceBitmap is the input
         * to every other filter. processedBitmap and resultBitmap hold the latest filter output,
         * and thumbnailBitmap is the 80-pixel copy the effect previews are made from.
         */
        Bitmap originalBitmap, sourceBitmap, processedBitmap, thumbnailBitmap, resultBitmap;
        ImageFilters imageFilters;
        /**
         * Holds one preview per effect in applyEffect order, so a list index equals an effect id.
         * It stays null until the magic effect panel is first opened.
         */
        private ArrayList<Bitmap> effectThumbs = null;
        RelativeLayout frameLayout, effectLayout, magicEffectLayout;
        ImageView galleryButton, saveButton, shareButton;
        ImageView frameButton, effectButton, magicEffectButton, moveImage;
        /**
         * Back-navigation state read by onBackPressed. 0 is the plain editor, and values 1 to 4
         * make the next back press restore the bottom bar and return to 0. The sticker button sets
         * 4.
         */
        public int currentMode = 0;
        FrameLayout editorLayout;
        LinearLayout effectsContainer;
        ImageView backToMain, backToEffect,backToMagicEffect;
        RecyclerView frameRecycler, effectRecycler;
        RecyclerView.LayoutManager frameLayoutManager, effectLayoutManager;
        RecyclerView.Adapter frameAdapter, effectAdapter;
        String frameThumbs[], effectThumbPaths[];
        /**
         * Shared with loadCapturedImage, which opens it and closes it for each camera result.
         */
        InputStream inputStream = null;
        ProgressDialog progressDialog;
        BitmapFactory.Options decodeOptions;
        public static CustomViewPager bottomGallery;
        private EditImageActivity activityInstance;
        private BottomPagerAdapter pagerAdapter;
        private MainMenuFragment mainMenuFragment;
        public static LinearLayout bottomContact;
        public StickerView stickerPanel;
        public StirckerFragment stickerFragment;
        public static TextsView textsPanel;
        public TextsActivity textsActivity;
        /**
         * Content URI of a MediaStore row that is created before the camera is launched. The
         * camera writes the photo there, and loadCapturedImage reads it back.
         */
        Uri captureUri;
        String editorTitle;
        /**
         * Points at the file last written by saveImage or saveShareImage.
         */
        Uri savedUri;
        private File tempPhotoFile;
        private File saveDirectory,shareFile;
        /**
         * Filled by loadThumbnailAssets. Each entry's position matches the index of the full-size
         * asset that the click handlers load.
         */
        ArrayList<ConfigEntry> frameItems = new ArrayList<>();
        ArrayList<ConfigEntry> effectItems = new ArrayList<>();
	//endregion

	private void applyEffect(final int effectId)
	{
			// Filters run on a plain worker thread. The progress dialog is created, and later
			// dismissed, through runOnUiThread; both runnables are posted to the main thread in
			// order, so the dialog exists before dismiss runs. Effect ids match the order in
			// buildEffectThumbnails and the tags set in populateEffectViews.
			new Thread()
			{
				public void run()
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							progressDialog = new ProgressDialog(EditImageActivity.this);
							progressDialog.setMessage("Loading...");
							progressDialog.setCancelable(false);
							progressDialog.show();
						}
					});
					// Id 0 restores the unfiltered photo, and ids 1 to 20 each run one filter on
					// sourceBitmap with fixed parameters. An id outside 0 to 20 leaves
					// processedBitmap as it was, so the previous result is shown again.
					if (effectId == 0)
					{
						processedBitmap = originalBitmap;
					}
					else if (effectId == 1)
					{
						processedBitmap = imageFilters.applyGreyscale(sourceBitmap);
					}
					else if (effectId == 2)
					{
						processedBitmap = imageFilters.applyToning(sourceBitmap, 10, 1.5, 0.6, 0.12);
					}
					else if (effectId == 3)
					{
						processedBitmap = imageFilters.applyToning(sourceBitmap, 10, 0.88, 2.45, 1.43);
					}
					else if (effectId == 4)
					{
						processedBitmap = imageFilters.applyToning(sourceBitmap, 10, 1.2, 0.87, 2.1);
					}
					else if (effectId == 5)
					{
						processedBitmap = imageFilters.applyContrast(sourceBitmap, 70.0);
					}
					else if (effectId == 6)
					{
						processedBitmap = imageFilters.applyInvert(sourceBitmap);
					}
					else if (effectId == 7)
					{
						processedBitmap = imageFilters.applyBrightness(sourceBitmap, 80);
					}
					else if (effectId == 8)
					{
						processedBitmap = imageFilters.applyEmboss(sourceBitmap);
					}
					else if (effectId == 9)
					{
						processedBitmap = imageFilters.applyGamma(sourceBitmap, 1.8, 1.8, 1.8);
					}
					else if (effectId == 10)
					{
						processedBitmap = imageFilters.applyEngrave(sourceBitmap);
					}
					else if (effectId == 11)
					{
						processedBitmap = imageFilters.applyColorFilter(sourceBitmap, 255.0, 0.0, 0.0);
					}
					else if (effectId == 12)
					{
						processedBitmap = imageFilters.applyColorFilter(sourceBitmap, 0.0, 255.0, 0.0);
					}
					else if (effectId == 13)
					{
						processedBitmap = imageFilters.applyColorFilter(sourceBitmap, 0.0, 0.0, 255.0);
					}
					else if (effectId == 14)
					{
						processedBitmap = imageFilters.applyColorDepth(sourceBitmap, 64);
					}
					else if (effectId == 15)
					{
						processedBitmap = imageFilters.applyColorDepth(sourceBitmap, 32);
					}
					else if (effectId == 16)
					{
						processedBitmap = imageFilters.applySaturation(sourceBitmap, 2);
					}
					else if (effectId == 17)
					{
						processedBitmap = imageFilters.applyColorTint(sourceBitmap, Color.CYAN);
					}
					else if (effectId == 18)
					{
						processedBitmap = imageFilters.applyColorTint(sourceBitmap, Color.YELLOW);
					}
					else if (effectId == 19)
					{
						processedBitmap = imageFilters.applyColorTint(sourceBitmap, Color.GREEN);
					}
					else if (effectId == 20)
					{
						processedBitmap = imageFilters.applyHue(sourceBitmap, 100);
					}

					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// resultBitmap tracks what is on screen. It changes only here and when
							// the magic effect panel opens.
							resultBitmap = processedBitmap;
							moveImage.setImageBitmap(processedBitmap);
							progressDialog.dismiss();
						}
					});
				}
			}.start();
	}

	/**
	 * Reads the camera's image from captureUri, not from the result intent.
	 */
	private void loadCapturedImage(int requestCode, Intent data) throws IOException
	{
			ContentResolver cr = getContentResolver();

			try
			{
				// If the camera wrote nothing, the URI cannot be opened: the user gets a toast and
				// the current photo stays.
				inputStream = cr.openInputStream(captureUri);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "No Capture Any Picture", Toast.LENGTH_SHORT).show();
				return;
			}
			decodeOptions = new BitmapFactory.Options();
			// An inSampleSize of 4 decodes at a quarter of the width and height. A 4000 by 3000
			// shot decodes to 1000 by 750, which scaleBitmap then brings to 600 by 450.
			decodeOptions.inSampleSize = 4;
			decodedBitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
			inputStream.close();
			// The scaled bitmap goes into BitmapHolder, so the magic effect panel and saving both
			// work on the new photo.
			BitmapHolder.bitmap = scaleBitmap(decodedBitmap, 600);
			System.gc();
			moveImage.setImageResource(0);
			moveImage.invalidate();
			moveImage.setImageBitmap(BitmapHolder.bitmap);
	}

	/**
	 * Request code of the system image picker. onActivityResult sends every other code to the
	 * camera path.
	 */
	private static int pickRequestCode = 1;

	/**
	 * Hides both the bottom pager and the bottom button bar. It works through the static views, so
	 * it can run only between initViews and onDestroy, which nulls them.
	 */
	public static void hideBottomGallery()
	{
		bottomGallery.setVisibility(View.GONE);
		bottomContact.setVisibility(View.GONE);
	}

	/**
	 * Swaps the pager for the bottom button bar. The same lifetime rule as hideBottomGallery
	 * applies.
	 */
	public static void showBottomContact()
	{
		bottomGallery.setVisibility(View.GONE);
		bottomContact.setVisibility(View.VISIBLE);
	}

	private void initViews()
	{
		// activityInstance is passed to the pager pages created after position 1.
		activityInstance = this;
        // To Avoid to sleep screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;
		frameHeight = 720;
		frameWidth = 720;
		// Multiplying by 720 and dividing by 720 gives back the screen size itself. On a 1080 by
		// 1920 display, frameWidth is 1080 and frameHeight is 1920.
		frameHeight = (screenHeight * frameHeight) / 720;
		frameWidth = (screenWidth * frameWidth) / 720;

		// Find all views
		frameRecycler = findViewById(R.id.horFrame);
		effectRecycler = findViewById(R.id.horEffect);
		frameRecycler.setHasFixedSize(true);
		effectRecycler.setHasFixedSize(true);
		frameSeekBar = findViewById(R.id.frameSeekBar);
		effectSeekBar = findViewById(R.id.effectSeekBar);
		frameLayout = findViewById(R.id.ly_Frame);
		effectLayout = findViewById(R.id.ly_Effect);
		magicEffectLayout = findViewById(R.id.ly_MagicEffect);
		effectsContainer = findViewById(R.id.ll_effect_img);
		backToMain = findViewById(R.id.back_to_main);
		backToEffect = findViewById(R.id.back_to_effect);
		backToMagicEffect = findViewById(R.id.back_to_magiceffect);
		editorLayout = findViewById(R.id.flEditor);
		moveImage = findViewById(R.id.move_image);
		frameImage = findViewById(R.id.frame_image);
		effectImage = findViewById(R.id.iv_EffectImage);

		stickerPanel = findViewById(R.id.sticker_panel);
		textsPanel = findViewById(R.id.text_panel);

		galleryButton = findViewById(R.id.gallery);
		saveButton = findViewById(R.id.save);
		shareButton = findViewById(R.id.share);
		frameButton = findViewById(R.id.frame);
		magicEffectButton = findViewById(R.id.magiceffect);
		effectButton = findViewById(R.id.effect);

		bottomContact = findViewById(R.id.ll_bottomContact);
		bottomGallery = findViewById(R.id.bottom_gallery);
		// A limit of 5 covers all of BottomPagerAdapter's pages, so once a page is created it
		// stays created.
		bottomGallery.setOffscreenPageLimit(5);

		// The menu and sticker fragments are created once here, and BottomPagerAdapter hands them
		// out for pages 0 and 1.
		mainMenuFragment = MainMenuFragment.newInstance(this);

		pagerAdapter = new BottomPagerAdapter(getSupportFragmentManager());

		stickerFragment = StirckerFragment.newInstance(this);

		textsActivity = TextsActivity.newInstance(this);

		// The adapter is set after both fragments exist, since getItem returns these fields.
		bottomGallery.setAdapter(pagerAdapter);

		//region OnClickListeners
		
			findViewById(R.id.sticker).setOnClickListener(stickerListener);

			backToMain.setOnClickListener(backToMainListener);

			backToEffect.setOnClickListener(backToEffectListener);

			backToMagicEffect.setOnClickListener(backToMagicEffectListener);

			effectButton.setOnClickListener(showEffectListener);

			galleryButton.setOnClickListener(galleryListener);

			saveButton.setOnClickListener(saveListener);

			shareButton.setOnClickListener(shareListener);

			frameButton.setOnClickListener(showFrameListener);

			magicEffectButton.setOnClickListener(magicEffectListener);

			// Routes the on-screen back button through the same state handling as the hardware
			// key.
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onBackPressed();
				}
			});
		
		//endregion

	}

	//region Click Listeners

		View.OnClickListener backToEffectListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// All three back buttons do the same thing: they may show an interstitial, then
				// hide every panel, not only their own.
				reloadAd();
				frameLayout.setVisibility(View.GONE);
				effectLayout.setVisibility(View.GONE);
				magicEffectLayout.setVisibility(View.GONE);
			}
		};

		View.OnClickListener backToMainListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reloadAd();
				frameLayout.setVisibility(View.GONE);
				effectLayout.setVisibility(View.GONE);
				magicEffectLayout.setVisibility(View.GONE);
			}
		};

		View.OnClickListener backToMagicEffectListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reloadAd();
				frameLayout.setVisibility(View.GONE);
				effectLayout.setVisibility(View.GONE);
				magicEffectLayout.setVisibility(View.GONE);
			}
		};

		View.OnClickListener showFrameListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only opens the frame panel; the frame list was already filled in onCreate.
				frameLayout.setVisibility(View.VISIBLE);
				reloadAd();
			}
		};

		View.OnClickListener shareListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The editor is captured in the task's onPreExecute, on the UI thread, before the
				// file is written off it.
				new ShareImageTask().execute();
			}
		};

		View.OnClickListener magicEffectListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				magicEffectLayout.setVisibility(View.VISIBLE);
				Bitmap bitmap = BitmapHolder.bitmap;
				// Filters always read sourceBitmap, never processedBitmap, so a second effect
				// replaces the first instead of stacking. The previews are rebuilt from the
				// current photo every time the panel opens, so a photo swapped in since the last
				// visit gets new previews.
				sourceBitmap = bitmap;
				resultBitmap = bitmap;
				buildEffectThumbnails();
				populateEffectViews();
			}
		};

		View.OnClickListener showEffectListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				effectLayout.setVisibility(View.VISIBLE);
				reloadAd();
			}
		};

		View.OnClickListener stickerListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// hideBottomGallery also hides the button bar, so the pager is then shown alone.
				// currentMode 4 tells onBackPressed to bring the bar back.
				hideBottomGallery();
				overridePendingTransition(R.anim.in_bottom_to_top, R.anim.out_bottom_to_top);
				currentMode = 4;
				bottomGallery.setVisibility(View.VISIBLE);
			}
		};

		View.OnClickListener galleryListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showBottomContact();
				final Dialog dialog = new Dialog(EditImageActivity.this, R.style.MyTheme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				dialog.setContentView(R.layout.activity_main_popup);
				dialog.show();
				ImageView btn_startCamera = dialog.findViewById(R.id.btn_startCamera);
				ImageView btn_startGallery = dialog.findViewById(R.id.btn_startGallery);
				ImageView btn_popup = dialog.findViewById(R.id.img_popupclose);
				btn_popup.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				btn_startCamera.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE, "New Picture");
						values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");

						// The inserted row gives the camera a destination URI. It is kept in
						// captureUri because the camera result is read from there.
						captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
						// Any request code other than pickRequestCode is treated as a camera
						// result in onActivityResult.
						startActivityForResult(intent, 2);
						dialog.dismiss();
					}
				});
				btn_startGallery.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Above API 23 the system picker is used, and its result comes back to
						// onActivityResult. Otherwise the custom gallery takes over and this
						// activity finishes, so no result returns here.
						if (Build.VERSION.SDK_INT > 23)
						{
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, pickRequestCode);
						}
						else
						{
							// Set before the custom gallery starts; with 1, leaving the gallery
							// from its album list opens the start screen.
							BitmapHolder.sampleSize = 1;
							startActivity(new Intent(EditImageActivity.this, New_CustomGallery.class));
							finish();
						}
					}
				});
			}
		};

		View.OnClickListener saveListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				hideBottomGallery();
				// saveImage runs on the UI thread right after the dialog is shown. The dialog is
				// dismissed and the text list is cleared on both outcomes.
				progressDialog = new ProgressDialog(EditImageActivity.this);
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				if (saveImage())
				{
					// On success, saveImage has already opened ShareImageActivity and finished
					// this activity.
					finish();
					Toast.makeText(getApplicationContext(), ("Image Saved in " + editorTitle), Toast.LENGTH_SHORT).show();
					TextsView.texts.clear();
					progressDialog.dismiss();
				}
				else
				{
					Toast.makeText(getApplicationContext(), ("Error in Image Saved "), Toast.LENGTH_SHORT).show();
					TextsView.texts.clear();
					progressDialog.dismiss();
				}
			}
		};

	//endregion

	private void initPaths()
	{
		// editorTitle must be set before createSaveDirectory, which names the folder after it.
		editorTitle = getResources().getString(R.string.title_activity_editor);
		saveDirectory = createSaveDirectory();
		// The temp file goes on external storage when it is mounted, and into app-private files
		// otherwise.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		}
		else
		{
			tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
		}
	}

	/**
	 * Returns a folder named after editorTitle under external storage, creating it if needed. If
	 * the folder cannot be created, the storage root itself is returned. Both API branches pick
	 * the same base.
	 */
	private File createSaveDirectory()
	{

		File baseDirectory = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
		{
			baseDirectory = Environment.getExternalStorageDirectory();
		}
		else
		{
			baseDirectory = Environment.getExternalStorageDirectory();
		}

		if (baseDirectory == null)
		{
			return Environment.getExternalStorageDirectory();
		}
		File saveFolder = new File(baseDirectory, editorTitle);

		if (saveFolder.exists())
		{
			return saveFolder;
		}
		if (saveFolder.mkdirs())
		{
			return saveFolder;
		}

		saveFolder = Environment.getExternalStorageDirectory();
		return saveFolder;
	}

	/**
	 * loadThumbnailAssets must fill frameItems and effectItems, and initImageLoader must set
	 * imageLoader, before the adapters are built, because both go into the FrameAdapter
	 * constructors. Both lists scroll horizontally.
	 */
	private void setupRecyclerViews()
	{
		loadThumbnailAssets();
		initImageLoader();
        // Frame Adapters
        frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		frameRecycler.setLayoutManager(frameLayoutManager);
		frameAdapter = new FrameAdapter(this, frameItems, imageLoader);
		frameRecycler.setAdapter(frameAdapter);
        //Effect Adapters
		effectLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		effectRecycler.setLayoutManager(effectLayoutManager);
		effectAdapter = new FrameAdapter(this, effectItems, imageLoader);
		effectRecycler.setAdapter(effectAdapter);

	}

	/**
	 * Each click decodes the full-size asset for that position and scales it to frameWidth by
	 * frameHeight without filtering. A long click does the same as a click.
	 */
	private void setupRecyclerClicks()
	{
		frameRecycler.addOnItemTouchListener(new RecyclerClickHelper(getApplicationContext(), frameRecycler, new OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
				try
				{
					// Position n loads frame/e{n}.png, so the frame assets must be numbered in
					// thumbnail order. If the open fails, frameBitmap keeps the previous frame,
					// which is then set again.
					frameBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(getAssets().open("frame/e" + position + ".png")), frameWidth, frameHeight, false);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				frameImage.setImageBitmap(frameBitmap);
			}

			@Override
			public void onItemLongClick(View view, int position)
			{
				onItemClick(view, position);
			}
		}));

		effectRecycler.addOnItemTouchListener(new RecyclerClickHelper(getApplicationContext(), effectRecycler, new OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
				try
				{
					// The overlay and the field are cleared before decoding. If the asset cannot
					// be opened, the overlay ends up empty instead of showing the old effect.
					effectImage.setImageBitmap(null);
					effectBitmap = null;
					// Position n maps to effect/img_{n}.png, with an underscore, while the
					// thumbnails are effect_thumb/img{n}.png.
					effectBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(getAssets().open("effect/img_" + position + ".png")), frameWidth, frameHeight, false);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

				effectImage.setImageBitmap(effectBitmap);
			}

			@Override
			public void onItemLongClick(View view, int position)
			{
				onItemClick(view, position);
			}
		}));
	}

	private void initImageLoader()
	{
		// RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, halving thumbnail memory. The
		// weak memory cache lets the garbage collector reclaim cached thumbnails, and each
		// thumbnail fades in over 400 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(options)
                .build();
		// ImageLoader is a process-wide singleton, and this call configures it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
	}

	ImageLoader imageLoader;

	private void setupSeekBarListeners()
	{
        // Frame Seek Bar
		frameSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer()
		{
			@Override
			public int transform(int value)
			{
				frameImage.setPadding(value, value, value, value);
				return value;
			}
		});

        //Effect Seek Bar
		effectSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer()
		{
			@Override
			public int transform(int value)
			{
				// The value is divided by 10 to get the alpha, so 7 gives 0.7 opacity and 10 gives
				// full opacity.
				effectImage.setAlpha((float) value / 10);
				return value;
			}
		});
	}

	/**
	 * Writes the editor snapshot as a PNG to a timestamped file in saveDirectory and registers it
	 * with the media scanner so galleries list it. It then opens ShareImageActivity with the path
	 * and finishes. Any exception returns false and leaves this activity open.
	 */
	private Boolean saveImage()
	{
        hideBottomGallery();
        BitmapHolder.scaleFactor = 2;
		File file = null;
		if (saveDirectory != null && saveDirectory.exists())
		{
			// The millisecond timestamp keeps each save's name distinct, giving cameff_ followed
			// by the count and .png.
			file = new File(saveDirectory, "cameff_" + System.currentTimeMillis() + ".png");
		}
		try
		{
			Bitmap bitmap = captureEditorBitmap();
			savedUri = Uri.parse("file://" + file.getPath());
			imageSaved = true;
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// PNG is lossless, so Bitmap.compress ignores the quality value of 50.
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
			// With a null callback, the scan runs in the background and nothing waits for it.
			MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, new String[] { "image/png" }, null);

			Intent intent = new Intent(this, ShareImageActivity.class);
			intent.putExtra("ImagePath", file.getAbsolutePath());
			startActivity(intent);
			finish();
			reloadAd();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Writes the same temp_share_photo.jpg at the storage root every time, deleting any earlier
	 * copy first, as a JPEG at quality 70. Returns false on any exception. ShareImageTask reads
	 * shareFile afterwards.
	 */
	private Boolean saveShareImage(Bitmap bitmap)
	{
		shareFile = new File(Environment.getExternalStorageDirectory(), "temp_share_photo.jpg");
		if (shareFile.exists())
		{
			shareFile.delete();
		}
		try
		{
			savedUri = Uri.parse("file://" + shareFile.getPath());
			imageSaved = true;
			FileOutputStream fileOutputStream = new FileOutputStream(shareFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Rebuilds the effect strip with one inflated item per preview. Each item's tag holds its
	 * index, which the click handler parses back into the effect id. R.array.image_effect needs a
	 * name for each of the 21 previews.
	 */
	private void populateEffectViews()
	{
		// removeAllViewsInLayout drops the old items without requesting a layout pass; the addView
		// calls below request one.
		effectsContainer.removeAllViewsInLayout();
		for (int i = 0; i < effectThumbs.size(); i++)
		{
			View effectView = getLayoutInflater().inflate(R.layout.list_item_effects, null);
			effectView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					applyEffect(Integer.parseInt(view.getTag().toString()));
				}
			});
			String[] effectNames = getResources().getStringArray(R.array.image_effect);
			((TextView) effectView.findViewById(R.id.effect_txt_name)).setText(effectNames[i]);
			((ImageView) effectView.findViewById(R.id.effect_image)).setImageBitmap(effectThumbs.get(i));

			effectView.setTag(i);
			effectsContainer.addView(effectView);
		}
	}

	/**
	 * Loads the first interstitial, which reloadAd shows later once it is ready. The emulator and
	 * one listed device receive test ads.
	 */
	private void initAds()
	{
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("YOUR_TEST_DEVICE_ID").build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * reloadAd uses this field, so initAds must run before any listener that calls reloadAd.
	 */
	private InterstitialAd interstitialAd;

	/**
	 * Fits the bitmap into a newSize square while keeping its aspect ratio, so the longer side
	 * becomes newSize. For 1200 by 800 with 600, the ratio 1.5 gives 600 by 400. For 800 by 1200,
	 * the ratio 0.667 gives 400 by 600. A square falls into the else branch and becomes 600 by
	 * 600.
	 */
	public Bitmap scaleBitmap(Bitmap bitmapToScale, int newSize)
	{
		int scaledWidth = newSize;
		int scaledHeight = newSize;

		float size = (float) bitmapToScale.getWidth() / bitmapToScale.getHeight();
		if (size > 1)
		{
			scaledWidth = newSize;
			scaledHeight = (int) (scaledWidth / size);
		}
		else
		{
			scaledHeight = newSize;
			scaledWidth = (int) (scaledHeight * size);
		}
		return Bitmap.createScaledBitmap(bitmapToScale, scaledWidth, scaledHeight, true);
	}

	/**
	 * Only the number of files listed in each asset folder is used. The names are regenerated as
	 * e0.png, e1.png and so on, and as img0.png, img1.png and so on, so the folders must hold
	 * exactly these sequential names.
	 */
	void loadThumbnailAssets()
	{
		try
		{
			frameThumbs = getAssets().list("frame_thumb");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		for (int i = 0; i < frameThumbs.length; i++)
		{
			frameThumbs[i] = "frame_thumb/e" + i + ".png";
			frameItems.add(new ConfigEntry("assets://" + frameThumbs[i], true));
		}
		try
		{
			effectThumbPaths = getAssets().list("effect_thumb");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		for (int i = 0; i < effectThumbPaths.length; i++)
		{
			effectThumbPaths[i] = "effect_thumb/img" + i + ".png";
			effectItems.add(new ConfigEntry("assets://" + effectThumbPaths[i], true));
		}
	}

	/**
	 * Takes a snapshot of everything editorLayout draws, at its on-screen size. The drawing cache
	 * has to be built on the UI thread, which is why ShareImageTask calls this in onPreExecute.
	 */
	public Bitmap captureEditorBitmap()
	{
		editorLayout.postInvalidate();
		editorLayout.setDrawingCacheEnabled(true);
		editorLayout.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(editorLayout.getDrawingCache());
		editorLayout.destroyDrawingCache();

		return bitmap;
	}

	/**
	 * The order here defines the effect ids: index n in effectThumbs is the preview for
	 * applyEffect(n). The filters run on an 80-pixel copy, so a 600 by 400 photo gives 80 by 53
	 * previews. This method also stores the current photo as originalBitmap for effect 0.
	 */
	public void buildEffectThumbnails()
	{
		effectThumbs = null;
		effectThumbs = new ArrayList<>();
		originalBitmap = BitmapHolder.bitmap;
		imageFilters = new ImageFilters();
		thumbnailBitmap = scaleBitmap(BitmapHolder.bitmap, 80);
		effectThumbs.add(thumbnailBitmap);
		effectThumbs.add(imageFilters.applyGreyscale(thumbnailBitmap));
		effectThumbs.add(imageFilters.applyToning(thumbnailBitmap, 10, 1.5, 0.6, 0.12));
		effectThumbs.add(imageFilters.applyToning(thumbnailBitmap, 10, 0.88, 2.45, 1.43));
		effectThumbs.add(imageFilters.applyToning(thumbnailBitmap, 10, 1.2, 0.87, 2.1));
		effectThumbs.add(imageFilters.applyContrast(thumbnailBitmap, 70.0));
		effectThumbs.add(imageFilters.applyInvert(thumbnailBitmap));
		effectThumbs.add(imageFilters.applyBrightness(thumbnailBitmap, 80));
		effectThumbs.add(imageFilters.applyEmboss(thumbnailBitmap));
		effectThumbs.add(imageFilters.applyGamma(thumbnailBitmap, 1.8, 1.8, 1.8));
		effectThumbs.add(imageFilters.applyEngrave(thumbnailBitmap));
		effectThumbs.add(imageFilters.applyColorFilter(thumbnailBitmap, 255.0, 0.0, 0.0));
		effectThumbs.add(imageFilters.applyColorFilter(thumbnailBitmap, 0.0, 255.0, 0.0));
		effectThumbs.add(imageFilters.applyColorFilter(thumbnailBitmap, 0.0, 0.0, 255.0));
		effectThumbs.add(imageFilters.applyColorDepth(thumbnailBitmap, 64));
		effectThumbs.add(imageFilters.applyColorDepth(thumbnailBitmap, 32));
		effectThumbs.add(imageFilters.applySaturation(thumbnailBitmap, 2));
		effectThumbs.add(imageFilters.applyColorTint(thumbnailBitmap, Color.CYAN));
		effectThumbs.add(imageFilters.applyColorTint(thumbnailBitmap, Color.YELLOW));
		effectThumbs.add(imageFilters.applyColorTint(thumbnailBitmap, Color.GREEN));
		effectThumbs.add(imageFilters.applyHue(thumbnailBitmap, 100));
	}

	/**
	 * Shows the interstitial only if one has finished loading, then always requests a fresh one.
	 * Each call may display an ad and also refills it.
	 */
	public void reloadAd() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("YOUR_TEST_DEVICE_ID").build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// pickRequestCode is the system picker. Every other code, including the camera's 2, goes
		// to loadCapturedImage.
		if (requestCode == pickRequestCode) {
			if (resultCode == RESULT_OK) {
				try {
					if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null) {
						Uri originalImageUri = data.getData();
						String[] filePathColumn = {
								MediaStore.Images.Media.DATA
						};
						// The picker's URI is resolved to a file path through the MediaStore DATA
						// column, then decoded at full size and scaled to 600. Any exception lands
						// in the catch and shows a toast.
						Cursor cursor = getContentResolver().query(originalImageUri, filePathColumn, null, null, null);

						cursor.moveToFirst();

						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String picturePath = cursor.getString(columnIndex);
						cursor.close();

						decodedBitmap = BitmapFactory.decodeFile(picturePath);
						BitmapHolder.bitmap = scaleBitmap(decodedBitmap, 600);
						System.gc();
						moveImage.setImageResource(0);
						moveImage.invalidate();
						moveImage.setImageBitmap(BitmapHolder.bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "No Choose Any Picture", Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), "No Choose Any Picture", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "No Choose Any Picture", Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == RESULT_OK) {
			try {
				// Camera result: the image is read back from captureUri.
				loadCapturedImage(resultCode, data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (resultCode == RESULT_CANCELED) {
			Toast.makeText(getApplicationContext(), "No Capture Any Picture", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "No Capture Any Picture", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		// Mode 1 jumps the pager back to the menu page, and modes 2 to 4 bring the button bar
		// back; the temporary 4 is overwritten at once. After that, open panels close one at a
		// time, then a lone pager is swapped for the bar. The exit dialog appears only when
		// nothing else is open.
		if (currentMode == 1) {
			currentMode = 4;
			bottomGallery.setCurrentItem(0);
			currentMode = 0;
		} else if (currentMode == 2) {
			bottomContact.setVisibility(View.VISIBLE);
			currentMode = 0;
		} else if (currentMode == 3) {
			bottomContact.setVisibility(View.VISIBLE);
			currentMode = 0;
		} else if (currentMode == 4) {
			bottomContact.setVisibility(View.VISIBLE);
			currentMode = 0;
		} else if (frameLayout.getVisibility() == View.VISIBLE) {
			frameLayout.setVisibility(View.GONE);
		} else if (effectLayout.getVisibility() == View.VISIBLE) {
			effectLayout.setVisibility(View.GONE);
		} else if (bottomContact.getVisibility() == View.GONE) {
			bottomGallery.setVisibility(View.GONE);
			bottomContact.setVisibility(View.VISIBLE);
		} else {
			// Exit dialog. Yes goes to StartActivity and finishes, No only closes the dialog, and
			// Save runs saveImage and finishes on success.
			reloadAd();
			final Dialog dialog = new Dialog(EditImageActivity.this, R.style.MyTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.setContentView(R.layout.activity_back_click);
			dialog.show();

			ImageView imgYes = dialog.findViewById(R.id.imgYes);
			ImageView imgNo = dialog.findViewById(R.id.imgNo);
			ImageView imgSave = dialog.findViewById(R.id.imgSave);

			imgYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(EditImageActivity.this, StartActivity.class));
					finish();
					dialog.dismiss();
					reloadAd();
				}
			});
			imgNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			imgSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					hideBottomGallery();
					if (saveImage()) {
						finish();
						Toast.makeText(getApplicationContext(), ("Image Saved in " + EditImageActivity.this.editorTitle), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), ("Error in Image Saved "), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.activity_frame_design);
		initViews();
		initAds();
		initPaths();
		try {
			// The first frame asset is shown by default, at the screen-sized frame dimensions set
			// in initViews.
			frameBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(getAssets().open("frame/e0.png")), frameWidth, frameHeight, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		frameImage.setImageBitmap(frameBitmap);
		moveImage.setOnTouchListener(new ImageTouchListener());
		// The photo comes from BitmapHolder.bitmap, which must be set before this activity starts.
		moveImage.setImageBitmap(BitmapHolder.bitmap);
		originalBitmap = BitmapHolder.bitmap;
		setupRecyclerViews();
		setupRecyclerClicks();
		setupSeekBarListeners();
	}

	@Override
	protected void onDestroy() {
		if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (imageLoader != null) {
			// Both image loader caches are cleared, so thumbnails do not outlive the screen.
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}
		System.gc();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The static views and bitmaps would otherwise keep this activity after it is gone.
		frameImage = effectImage = null;
		bottomGallery = null;
		bottomContact = null;
		textsPanel = null;
		frameBitmap = effectBitmap = decodedBitmap = null;
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// The keep-screen-on flag is dropped whenever the screen is left. Only initViews adds it,
		// so it is not restored on return.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	/**
	 * onPreExecute captures the editor on the UI thread, doInBackground writes it to the share
	 * file, and onPostExecute opens the share chooser.
	 */
	private class ShareImageTask extends AsyncTask<Void, Void, Bitmap> {

		/**
		 * Set in onPreExecute and read in doInBackground; AsyncTask runs the two in that order.
		 */
		private Bitmap editorBitmap;

		@Override
		protected void onPreExecute() {
			editorBitmap = captureEditorBitmap();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The file is written here, off the UI thread, before onPostExecute builds the
			// chooser. The return value is null when the file could not be written.
			return saveShareImage(editorBitmap) ? editorBitmap : null;
		}

		@Override
		protected void onPostExecute(Bitmap image) {
			if (image == null) {
				Toast.makeText(getApplicationContext(), ("Error in Image Saved "), Toast.LENGTH_SHORT).show();
				return;
			}
			// The share text is built from the package name, so it follows the app's id.
			String imageUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
			String shareBody = getResources().getString(R.string.app_name);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
			// shareFile was set by saveShareImage during doInBackground.
			Uri imageUri = Uri.fromFile(EditImageActivity.this.shareFile);
			sharingIntent.setType("image/*");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, imageUrl);
			EditImageActivity.this.startActivity(Intent.createChooser(sharingIntent, "Share Image"));
		}
	}

	private final class BottomPagerAdapter extends FragmentPagerAdapter {
		public BottomPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count is fixed at 5, matching the offscreen limit set in initViews.
			return 5;
		}

		@Override
		public Fragment getItem(int position) {
			// Pages 0 and 1 return the fragments made in initViews. Pages 2 to 4 get a fresh
			// MainMenuFragment on each call.
			return position == 0 ? EditImageActivity.this.mainMenuFragment : (position == 1 ? EditImageActivity.this.stickerFragment : MainMenuFragment.newInstance(EditImageActivity.this.activityInstance));
		}
	}
}
