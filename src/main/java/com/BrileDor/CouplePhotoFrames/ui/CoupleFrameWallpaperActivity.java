package com.BrileDor.CouplePhotoFrames.ui;

import android.os.Bundle;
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
import unnamed.SetWallpaperTask;

/**
 * Grid of the album's saved photos, newest first; a tap sets that photo as the wallpaper and
 * closes the screen.
 */
public class CoupleFrameWallpaperActivity extends CoupleFrameBaseActivity {

	private GridView gridView;
	private TextView emptyText;
	private PhotoGridAdapter photoAdapter;
	private ArrayList<String> photoPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couple_frame_activity_wallpaper);

		gridView = (GridView) findViewById(R.id.grid_wallpaper);
		emptyText = (TextView) findViewById(R.id.tv_no_wallpaper);
		GridStyler.setupGrid(this, gridView);
		photoAdapter = new PhotoGridAdapter(this, photoPaths);
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new SetWallpaperTask(CoupleFrameWallpaperActivity.this, true)
						.execute(photoPaths.get(position));
			}
		});

		loadPhotos();
	}

	/**
	 * Fills the grid as the album does: entries are AppHelper.textVar03 + absolute path.
	 */
	private void loadPhotos() {
		photoPaths.clear();
		File[] files = AppHelper.galleryDirectory().listFiles();
		if (files != null) {
			List<File> fileList = Arrays.asList(files);
			Collections.sort(fileList, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					// Newest first
					return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
				}
			});
			for (File file : fileList) {
				if (file.isFile()) {
					photoPaths.add(AppHelper.textVar03 + file.getAbsolutePath());
				}
			}
		}
		emptyText.setVisibility(photoPaths.isEmpty() ? View.VISIBLE : View.GONE);
		gridView.setVisibility(photoPaths.isEmpty() ? View.GONE : View.VISIBLE);
		photoAdapter.notifyDataSetChanged();
	}
}
