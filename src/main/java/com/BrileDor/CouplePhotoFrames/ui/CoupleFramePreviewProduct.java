/*
 * Shows a saved photo whose path arrives as the "url" intent extra, and offers actions on it. The
 * photo loads through the application's shared image loader while a numeric progress bar follows
 * the load. onCreate sets the layout, wires the views in initViews, creates the ad adapter and
 * then calls loadPreviewImage, which fills url and photoFile; onClick reads both fields, so they
 * are set before any click can arrive. onResume refills a horizontal ad strip from AdCache.ads
 * each time the screen comes back. Tapping the image opens the full view and closes this screen,
 * while the buttons pass the photo to an editor, a share sheet, a wallpaper task or a detail
 * dialog.
 */
package com.BrileDor.CouplePhotoFrames.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BrileDor.CouplePhotoFrames.CoupleFrameApplication;
import com.BrileDor.CouplePhotoFrames.R;
import com.Lorbenix.library.SuccessRobotToast;
import com.Lorbenix.library.progress.PhotoqueenNumberProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import unnamed.AdCache;
import unnamed.AdUtils;
import unnamed.AdsListAdapter;
import unnamed.AppHelper;
import unnamed.PhotoDetailDialog;
import unnamed.SetWallpaperTask;

public class CoupleFramePreviewProduct extends
		CoupleFrameBaseActivity implements View.OnClickListener {

	protected Toolbar toolbar;
	private TextView t_path;
	private LinearLayout btn_editor, btn_share, btn_wallpaper, btn_detail;
	private RecyclerView adlist;

	private ImageView iv_image;
	private PhotoqueenNumberProgressBar loadingProgress;
	private AdsListAdapter adapter;
	private String url;
	private File photoFile;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		refreshAdsList();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Shows the ad strip only when AdCache.ads has entries and hands that list to the adapter;
	 * with no entries it uses GONE, so the strip takes no space. It needs adlist and adapter,
	 * which onCreate sets before onResume calls this.
	 */
	public void refreshAdsList() {
		if (!AdCache.ads.isEmpty()) {
			adlist.setVisibility(View.VISIBLE);
			adapter.setAds(AdCache.ads);
		} else {
			adlist.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs after setContentView in onCreate, because findViewById only finds views in the layout
	 * already set. The Toolbar then becomes the support action bar, and the Up and home flags are
	 * set on it. Every clickable view is routed to this activity's onClick.
	 */
	public void initViews() {
		invalidateOptionsMenu();
		// Show the Up button in the action bar.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		btn_editor = (LinearLayout) findViewById(R.id.btn_editor_product);
		btn_share = (LinearLayout) findViewById(R.id.btn_share_product);
		btn_wallpaper = (LinearLayout) findViewById(R.id.btn_set_product_wallpaper);
		btn_detail = (LinearLayout) findViewById(R.id.btn_detail_product);

		iv_image = (ImageView) findViewById(R.id.img_preview_product);
		loadingProgress = (PhotoqueenNumberProgressBar) findViewById(R.id.prbLoaderDetail);

		t_path = (TextView) findViewById(R.id.tv_show_path_photo);
		adlist = (RecyclerView) findViewById(R.id.rv_list_ads);
		// A horizontal manager lays the ads out in one row that scrolls sideways; setHasFixedSize
		// lets RecyclerView skip resizing itself when the items change.
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		adlist.setLayoutManager(layoutManager);
		adlist.setHasFixedSize(true);

		btn_editor.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_wallpaper.setOnClickListener(this);
		btn_detail.setOnClickListener(this);
		iv_image.setOnClickListener(this);
	}

	/**
	 * Reads the bare file path from the launching intent. It stores both forms of the path in
	 * fields for onClick.
	 */
	public void loadPreviewImage() {

		url = getIntent().getExtras().getString("url");
		photoFile = new File(url);
		// photoFile keeps the bare path while url gets AppHelper.photoUriPrefix in front, so the loader,
		// editor, share and wallpaper get the prefixed form and the full view and detail dialog
		// get the file.
		url = AppHelper.photoUriPrefix + url;

		// ImageLoader
		ImageLoader imageLoader = CoupleFrameApplication.getImageLoader();
		DisplayImageOptions options = CoupleFrameApplication.getDisplayImageOptions();
		// The first listener shows the progress bar when loading starts and hides it on failure or
		// completion; a cancelled load leaves the bar as it is. The second listener turns the
		// loader's byte counts into a percentage.
		imageLoader.displayImage(url, iv_image, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if (loadingProgress.getVisibility() == View.GONE) {
							loadingProgress.setVisibility(View.VISIBLE);
						}
						super.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						if (loadingProgress.getVisibility() == View.VISIBLE) {
							loadingProgress.setVisibility(View.GONE);
						}
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						super.onLoadingCancelled(imageUri, view);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadingProgress.getVisibility() == View.VISIBLE) {
							loadingProgress.setVisibility(View.GONE);
						}
					}

				}, new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {

						// The multiplication comes before the integer division, so partial
						// progress is not lost: 512 of 2048 gives 51200 / 2048 = 25. Dividing
						// first would give 0 until the load finished.
						loadingProgress.setProgress(current * 100 / total);

					}

				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couple_frame_preview_product);
		setupAds(null);
		initViews();

		// The label shows the gallery directory, not the full path of this photo.
		t_path.setText(AppHelper.galleryDirectory().getAbsolutePath());

		// The adapter is created here and onResume runs after onCreate, so refreshAdsList always
		// finds it set.
		adapter = new AdsListAdapter(activity);
		adlist.setAdapter(adapter);

		// Call Load Preview Image
		loadPreviewImage();

	}

	/**
	 * Each branch acts on the fields filled by loadPreviewImage. The image and detail branches use
	 * the bare path in photoFile, and the editor, share and wallpaper branches use the prefixed
	 * url.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.img_preview_product:
			intent = new Intent(activity, CoupleFrameViewImageActivity.class);
			// Send Url File to View Photo Bigger
			intent.putExtra("url", photoFile.getAbsolutePath());
			// finish() after the launch means Back from the full view does not return to this
			// screen.
			intent.putExtra(AppHelper.previewExtraKey, false);
			startActivity(intent);
			finish();
			break;

		case R.id.btn_editor_product:
			// If the editor package is missing, the store link for it opens, and a toast shows the
			// install suggestion with the editor's name filled in. Otherwise the prefixed url is
			// parsed as a Uri and opened in the editor.
			if (!AppHelper.isPackageInstalled(CoupleFramePreviewProduct.this,
					AdUtils.photoEditorPackage)) {
				AppHelper.openExternalLink(activity, AdUtils.photoEditorPackage);
				SuccessRobotToast.showToast(
						CoupleFramePreviewProduct.this,
						String.format(
								getResources()
										.getString(
												R.string.photoqueen_install_suggest,
												getResources()
														.getString(
																R.string.photoqueen_hd_editor))));
			} else {
				AppHelper.openInPhotoEditor(activity, Uri.parse(url));
			}
			break;
		case R.id.btn_share_product:
			AppHelper.shareImage(activity, url);
			break;
		case R.id.btn_set_product_wallpaper:
			// Any exception from creating or starting the task is only printed, so the click then
			// does nothing further.
			try {
				new SetWallpaperTask(activity, false).execute(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_detail_product:
			// The dialog opens only when the file still exists on disk; otherwise the tap is
			// ignored.
			if (photoFile.exists()) {
				PhotoDetailDialog detailDialog = new PhotoDetailDialog(
						CoupleFramePreviewProduct.this, photoFile);
				detailDialog.show();
			}
			break;

		default:
			break;
		}
	}
}
