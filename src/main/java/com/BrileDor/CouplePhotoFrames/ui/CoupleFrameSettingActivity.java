/*
 * Settings screen built from setting_preferences, shown full screen when the stored fullScreenKey
 * flag is true. It listens for preference changes only while visible: it registers in onResume and
 * unregisters in onPause. onPause also stores applyFullScreenKey as true. A change to either
 * full-screen key relaunches the screen, and Back goes to the snapshot activity.
 */
package com.BrileDor.CouplePhotoFrames.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import com.BrileDor.CouplePhotoFrames.R;

import unnamed.AppHelper;
import unnamed.Preferences;
import unnamed.SettingsHelper;

public class CoupleFrameSettingActivity extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceChangeListener {
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The flag is read and applied before super.onCreate and before the preferences are
		// loaded, so the window opens in the right mode.
		if (Preferences.getBoolean(AppHelper.fullScreenKey, false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_preferences);
	}

	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		// This write happens after unregistering, so it does not trigger onSharedPreferenceChanged
		// on this screen.
		SettingsHelper.saveSetting(this, AppHelper.applyFullScreenKey, true);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, CoupleFrameSnapshotActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		// finishAffinity also closes the activities below this one in the task that share its
		// affinity, leaving the newly started snapshot screen.
		finishAffinity();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// A change to either key restarts the screen so it is shown with the new value;
		// applyFullScreenKey is applied first.
		if (key.equals(AppHelper.fullScreenKey)) {
			restartActivity();
		}

		if (key.equals(AppHelper.applyFullScreenKey)) {
			SettingsHelper.applySetting(this, AppHelper.applyFullScreenKey);
			restartActivity();
		}
	}

	@Override
	public void onResume() {
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		super.onResume();
	}

	/**
	 * A fresh instance runs onCreate again and so re-reads fullScreenKey; finish() removes the old
	 * instance.
	 */
	private void restartActivity() {
		Intent i = new Intent(this, CoupleFrameSettingActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}

	/**
	 * Returning false tells the framework not to store the new value for any preference that uses
	 * this listener.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return false;
	}
}
