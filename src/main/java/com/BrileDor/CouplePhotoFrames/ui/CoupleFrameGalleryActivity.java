/*
 * Lists the files in the app's gallery directory in a grid, newest first, and opens the tapped one
 * in CoupleFrameViewImageActivity. loadPhotos rebuilds the photoPaths list that the grid adapter
 * reads and then notifies the adapter. It runs in onCreate and again when the viewer returns
 * RESULT_OK for request code 8. When the directory is missing or holds no files, a text view takes
 * the grid's place.
 */
package com.BrileDor.CouplePhotoFrames.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.BrileDor.CouplePhotoFrames.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AppHelper;
import unnamed.GridStyler;
import unnamed.PhotoGridAdapter;

public class CoupleFrameGalleryActivity extends CoupleFrameBaseActivity {

	private GridView gridView;
	private PhotoGridAdapter photoAdapter;
	/**
	 * Handed to PhotoGridAdapter in onCreate; loadPhotos clears and refills this same list.
	 */
	private ArrayList<String> photoPaths = new ArrayList<String>();
	private TextView noPhotoText, pathText;

	protected Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate with no animations, so the screen opens without a
		// transition.
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couple_frame_activity_user_photo);
		invalidateOptionsMenu();
		// Show the Up button in the action bar.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		//Toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// With a null callback, connectivity changes only show or hide the banner.
		setupAds(null);

		gridView = (GridView) findViewById(R.id.grid_album);
		GridStyler.setupGrid(activity, gridView);
		noPhotoText = (TextView) findViewById(R.id.tv_show_no_video);
		pathText = (TextView) findViewById(R.id.tv_show_path_video);
		pathText.setText(AppHelper.galleryDirectory()
				.getAbsolutePath());
		photoAdapter = new PhotoGridAdapter(activity, photoPaths);
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent goToFullScreen = new Intent(activity,
						CoupleFrameViewImageActivity.class);
				// Paths are stored with the AppHelper.photoUriPrefix, which is removed before
				// the path is passed on.
				goToFullScreen.putExtra("url", photoPaths.get(position).replace(
						AppHelper.photoUriPrefix,""));
				goToFullScreen.putExtra(
						AppHelper.previewExtraKey,
						false);
				// Request code 8 is matched in onActivityResult, which reloads the list when the
				// viewer finishes with RESULT_OK.
				startActivityForResult(goToFullScreen,
						8);
			}
		});

		// Load the saved photos.
		loadPhotos();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		// The Up button and this menu item both close the screen. Any other item also calls
		// onBackPressed before handing off to the superclass.
		case R.id.context_menu:
			onBackPressed();
			return true;
		default:
			onBackPressed();
			return super.onOptionsItemSelected(item);
		}
	}

	public void loadPhotos() {
		photoPaths.clear();
		File file = AppHelper.galleryDirectory();
		// When the directory is missing, the adapter is not notified and only the visibility of
		// the views changes.
		if (!file.exists()) {
			noPhotoText.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				// Arrays.asList gives a fixed-size view of the array, which the sort reorders
				// without resizing.
				List<File> fileList = Arrays.asList(files);
				// Newest files first
				Collections.sort(fileList, new Comparator() {
					public int compare(Object o1, Object o2) {
						return compareByModified((File) o1, (File) o2);
					}

					public int compareByModified(File first,
							File second) {
						// Compares second to first, which reverses the usual order: a file
						// modified at 2000 ms sorts before one modified at 1000 ms.
						return Long.valueOf(second.lastModified())
								.compareTo(first.lastModified());
					}
				});
				if (!fileList.isEmpty()) {
					for (File photoFile : fileList) {
						// Skips subdirectories and any entry that no longer exists after the
						// listing.
						if (photoFile.exists() && photoFile.isFile()) {
							// The AppHelper.photoUriPrefix added here is removed again by the
							// click handler.
							photoPaths.add(AppHelper.photoUriPrefix + photoFile.getAbsolutePath());
						}
					}
				}
			}
			if (photoPaths.isEmpty()) {
				noPhotoText.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			} else {
				noPhotoText.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
			}
			photoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 8:
				try {
					loadPhotos();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
