/*
 * Reuses the gallery screen's layout and grid, and replaces only what a tap on a grid cell does.
 */
package com.BrileDor.CouplePhotoFrames.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.BrileDor.CouplePhotoFrames.R;

import unnamed.SetWallpaperTask;

/**
 * The album's grid of saved photos, newest first; a tap sets that photo as the wallpaper and
 * closes the screen.
 */
public class CoupleFrameWallpaperActivity extends CoupleFrameGalleryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((GridView) findViewById(R.id.grid_album)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's items are cast to String paths, and every tap starts a new task,
				// so a second tap before the screen closes starts another one.
				new SetWallpaperTask(CoupleFrameWallpaperActivity.this, true)
						.execute((String) parent.getItemAtPosition(position));
			}
		});
	}
}
