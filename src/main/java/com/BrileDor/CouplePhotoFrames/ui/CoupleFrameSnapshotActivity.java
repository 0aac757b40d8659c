/*
 * The home screen where the user takes a camera photo or picks an image, then passes that image's
 * Uri to the creative screen. It also opens the gallery, the wallpaper screen and a right-side
 * slide menu. When AdUtils.isSignatureValid passes, onCreate posts a request for a server ad list,
 * sets up an AdMob interstitial according to the mode held in AppSettings, and binds the views.
 * parseAdsJson fills the shared AdCache.ads list and may switch that mode, and refreshAdsList
 * shows the list in a horizontal strip. selectedImageUri is shared by capturePhoto, the activity
 * results and the saved instance state.
 */
package com.BrileDor.CouplePhotoFrames.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.BrileDor.CouplePhotoFrames.R;
import com.Lorbenix.library.ads.ui.AdsShowScreen;
import com.Lorbenix.library.ads.ui.ExitAdDialog;
import com.Lorbenix.library.ads.ui.PreShowAdScreen;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdActionListener;
import unnamed.AdCache;
import unnamed.AdInfo;
import unnamed.AdUtils;
import unnamed.AdsCallback;
import unnamed.AdsListAdapter;
import unnamed.AppHelper;
import unnamed.AppSettings;
import unnamed.RateBoxDialog;

public class CoupleFrameSnapshotActivity extends CoupleFrameBaseActivity implements AdsCallback, View.OnClickListener {
	private ImageView menuChooserButton;
	private LinearLayout wallpaperButton, cameraButton, pickImageButton, albumButton;
	private InterstitialAd adMobInterstitial;
	private ExitAdDialog exitAdDialog;
	private RecyclerView adsListView;
	private AdsListAdapter adsAdapter;
	/**
	 * Set by the first offline back press and cleared by onResume and by every onClick, so the
	 * exiting second press must come before any click or resume.
	 */
	public boolean exitPending = false;

	private PlusOneButton plusOneButton;

	// camera
	private Uri selectedImageUri = null;
	/**
	 * Bundle key under which selectedImageUri is saved and restored.
	 */
	private static final String captureUriKey = "selectedImageUri";

	// ads
	private boolean adLoadEnabled = true;
	/**
	 * Set once the user confirms exit; the AdMob branches of showInterstitialAd check it so no
	 * interstitial appears while the activity finishes.
	 */
	private boolean exiting = false;

	private boolean adsPending = false;
	/**
	 * Overwritten in onCreate from AppSettings.isAdLaunchPending before it is read.
	 */
	private boolean showAdOnLaunch = true;

	private ResideMenu resideMenu;
	private ResideMenuItem homeMenuItem, rateMenuItem, settingMenuItem, moreMenuItem, aboutMenuItem, feedbackMenuItem, shareMenuItem, updateMenuItem;

	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
		}

		@Override
		public void closeMenu() {
		}
	};

	// callback for ads
	@Override
	public void onAdsLoaded() {
	}

	@Override
	public void onAdDismissed() {
	}

	// anh xa
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couple_frame_activity_snapshot);

		// Ad setup and view binding happen only when this check passes; otherwise every view field
		// and resideMenu stay null.
		if (AdUtils.isSignatureValid(this)) {
			// Reset before the forced fetch; parseAdsJson sets it back to true only when the
			// server lists this app's own package with a non-empty type.
			AdCache.adsLoaded = false;
			fetchAds(activity, true);

			adLoadEnabled = true;
			setupAds(this);

			// The mode decides the order: digit2 creates the AdMob interstitial and then calls
			// showInterstitial, digit3 does the same two steps in reverse, and digit0 only calls
			// showInterstitial, so this method leaves adMobInterstitial null in that mode.
			if (AppSettings.getInstance().getMode().equals(AdUtils.digit2)) {
				setupInterstitial();
				showInterstitial();
			} else if (AppSettings.getInstance().getMode().equals(AdUtils.digit0)) {
				showInterstitial();
			} else if (AppSettings.getInstance().getMode().equals(AdUtils.digit3)) {
				showInterstitial();
				setupInterstitial();
			}

			wallpaperButton = (LinearLayout) findViewById(R.id.btn_select_wallpaper);
			albumButton = (LinearLayout) findViewById(R.id.btn_show_album);
			menuChooserButton = (ImageView) findViewById(R.id.btn_menu_chooser);
			pickImageButton = (LinearLayout) findViewById(R.id.btn_pick_img);
			cameraButton = (LinearLayout) findViewById(R.id.btn_camera);
			plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
			adsListView = (RecyclerView) findViewById(R.id.rv_list_ads);
			LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			adsListView.setLayoutManager(layoutManager);
			adsListView.setHasFixedSize(true);
			adsAdapter = new AdsListAdapter(activity);
			adsListView.setAdapter(adsAdapter);

			pickImageButton.setOnClickListener(this);
			cameraButton.setOnClickListener(this);
			albumButton.setOnClickListener(this);
			wallpaperButton.setOnClickListener(this);
			menuChooserButton.setOnClickListener(this);
			animateMenu();
			setupResideMenu();

			// The banner state follows network availability at creation time only.
			if (AdUtils.isNetworkAvailable(this)) {
				showBannerAd();
			} else {
				hideBannerAd();
			}
		}

		// Built outside the signature check, so onBackPressed and onDestroy can always use it;
		// cancelling the dialog brings the banner back.
		exitAdDialog = new ExitAdDialog(this, true, new ExitAdDialog.CancelListener() {
			@Override
			public void onAction() {
				showBannerAd();
			}
		});

		// ads
		AdUtils.requestStoragePermission(activity, false);
		// The launch ad is skipped when offline or in digit1 mode. If a launch ad is pending,
		// PreShowAdScreen starts after 1666 ms with true and 1889. Otherwise it starts after 1366
		// ms with false and 1666. The pending flag is cleared only when the delayed runnable
		// actually runs.
		showAdOnLaunch = AppSettings.getInstance().isAdLaunchPending();
		if (AdUtils.isNetworkAvailable(activity) && !AppSettings.getInstance().getMode().equals(AdUtils.digit1)) {
			if (showAdOnLaunch) {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AppSettings.getInstance().setAdLaunchPending(false);
						PreShowAdScreen.start(CoupleFrameSnapshotActivity.this.activity, true, 1889);
					}
				}, 1666);
			} else {
				// nextInt(2) returns 0 or 1, so about one launch in two schedules this ad.
				if (random.nextInt(2) == 1) {
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							AppSettings.getInstance().setAdLaunchPending(false);
							PreShowAdScreen.start(CoupleFrameSnapshotActivity.this.activity, false, 1666);
						}
					}, 1366);
				}
			}
		}
	}

	/**
	 * Called once from onCreate after the layout is set; layouts 1 and 2 grow from the top, while
	 * 3 and 5 slide in from the left with different timings.
	 */
	public void animateMenu() {
		findViewById(R.id.layout_menu_1).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_grow_from_top));

		findViewById(R.id.layout_menu_2).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.photoqueen_grow_from_top));

		findViewById(R.id.layout_menu_3).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_1250));
		findViewById(R.id.layout_menu_5).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_1500));
	}

	// The camera's output address outlives a recreation while the camera app is open.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(captureUriKey, selectedImageUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getParcelable returns null when no Uri was saved, which leaves no capture pending.
		selectedImageUri = savedInstanceState.getParcelable(captureUriKey);
	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open menu. When online, the exit dialog is used instead;
		// offline, a double-press confirmation applies.
		if (resideMenu != null && resideMenu.isOpened()) {
			resideMenu.closeMenu();
		} else if (AdUtils.isNetworkAvailable(this)) {
			if (!exitAdDialog.isShowing()) {
				// Only asks the dialog to pick an ad when it has none loaded yet.
				if (!exitAdDialog.isAdLoaded()) {
					exitAdDialog.chooseAdToShow();
				}

				// A new listener is attached each time the dialog opens. onExit turns off further
				// interstitial loads and marks exiting before finish, so no ad starts during
				// shutdown.
				exitAdDialog.setActionListener(new ExitAdDialog.ExitActionListener() {
					@Override
					public void onExit() {
						adLoadEnabled = false;
						exiting = true;
						finish();
					}

					@Override
					public void onCancel() {
						showBannerAd();
					}

					@Override
					public void onMore() {
					}
				});

				exitAdDialog.show();
				// The banner is hidden while the dialog covers the screen; onCancel restores it.
				hideBannerAd();
			}
		} else {
			// Offline, the first press only warns. A second press with no click or resume in
			// between reaches super, which finishes the activity.
			if (!exitPending) {
				exitPending = true;
				Toast.makeText(this, "Please click BACK again to exit!", Toast.LENGTH_SHORT).show();
			} else if (exitPending) {
				exiting = true;
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the dialog's ads before the activity is torn down; the dialog always exists
		// because onCreate builds it unconditionally.
		exitAdDialog.destroyAds();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from request 303 only triggers the interstitial; the result, the data and the
		// super call are all skipped for it.
		if (requestCode == 303) {
			showInterstitialAd();
		} else {
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// Result of pickPhoto. The Uri comes from the returned intent; a null intent
				// throws NullPointerException, which the catch logs without opening anything.
				case 1:
					try {
						selectedImageUri = data.getData();
						if (selectedImageUri != null) {
							openCreativeScreen();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Result of capturePhoto. The returned intent is not read because the camera wrote
				// into selectedImageUri, which is why that Uri must survive recreation.
				case 2:
					try {
						if (selectedImageUri != null) {
							openCreativeScreen();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			} else if (requestCode == 2 && selectedImageUri != null) {
				// No picture was taken: the empty media store row made for it goes.
				getContentResolver().delete(selectedImageUri, null, null);
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Hands the chosen image over as the intent's data Uri rather than as an extra.
	 */
	public void openCreativeScreen() {
		Intent intent = new Intent(activity, CoupleFrameCreativeActivity.class);
		intent.setData(selectedImageUri);
		startActivity(intent);
	}

	public void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Request code 1 ties this chooser to case 1 in onActivityResult.
		startActivityForResult(Intent.createChooser(intent, "Pick photo using"), 1);
	}

	private void capturePhoto() {
		// A media store row is inserted first so the camera gets a content Uri to write the full
		// image into. If no picture is taken, onActivityResult deletes that row again. Request
		// code 2 ties this capture to case 2.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
		values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
		selectedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
		cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		cameraIntent.putExtra("return-data", true);
		startActivityForResult(cameraIntent, 2);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Coming back to the screen restarts the offline double-press count.
		exitPending = false;
		// If the signature check in onCreate failed, adsListView and plusOneButton are null; this
		// try keeps onResume going in that case.
		try {
			refreshAdsList();
			// Refresh the state of the +1 button each time the activity
			// receives focus.
			plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		exitPending = false;

		// Layout buttons are matched by id here. The slide-menu items are matched afterwards by
		// object identity against the fields set in setupResideMenu.
		switch (view.getId()) {
		case R.id.btn_camera:
			capturePhoto();
			break;
		case R.id.btn_pick_img:
			pickPhoto();
			break;
		case R.id.btn_show_album:
			// display ads

			postAction(new AdActionListener() {
				@Override
				public void onAction() {
					showInterstitialAd();
				}
			});

			startActivity(new Intent(activity, CoupleFrameGalleryActivity.class));

			break;
		case R.id.btn_select_wallpaper:
			Intent intent = new Intent(activity, CoupleFrameWallpaperActivity.class);
			intent.putExtra(AppHelper.extraOpenWallpaper, true);
			startActivity(intent);
			break;

		case R.id.btn_menu_chooser:
			resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
			break;
		}

		if (view == homeMenuItem) {
			resideMenu.closeMenu();
		} else if (view == rateMenuItem) {
			resideMenu.closeMenu();
			RateBoxDialog rateBox = new RateBoxDialog(activity, R.layout.couple_frame_rate_box_new);
			rateBox.show();
		} else if (view == moreMenuItem) {
			resideMenu.closeMenu();

			// With no cached server ads, the store listing opens instead of the ad list screen.
			if (AdCache.ads.isEmpty()) {
				AdUtils.openMarket(activity);
			} else {
				startActivity(new Intent(activity, AdsShowScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}

		} else if (view == aboutMenuItem) {
			resideMenu.closeMenu();
			startActivity(new Intent(this, CoupleFrameInfoActivity.class));
		} else if (view == updateMenuItem) {
			resideMenu.closeMenu();
			RateBoxDialog rateBox = new RateBoxDialog(activity, R.layout.couple_frame_dialog_update);
			rateBox.show();
		} else if (view == feedbackMenuItem) {
			resideMenu.closeMenu();
			sendFeedbackEmail();
		} else if (view == shareMenuItem) {
			resideMenu.closeMenu();
			shareApp(activity.getPackageName());
		} else if (view == settingMenuItem) {
			startActivity(new Intent(activity, CoupleFrameSettingActivity.class));
			finish();
		}
	}

	private void setupResideMenu() {
		resideMenu = new ResideMenu(this);
		resideMenu.setBackgroundResource(R.drawable.couple_frame_transparent_pattern);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		resideMenu.setScaleValue(0.6f);

		homeMenuItem = new ResideMenuItem(this, R.drawable.couple_frame_icon_home, getString(R.string.couple_frame_home));
		rateMenuItem = new ResideMenuItem(this, R.drawable.couple_frame_icon_rate_menu, getString(R.string.couple_frame_rate));
		settingMenuItem = new ResideMenuItem(this, R.drawable.couple_frame_group_tools, getString(R.string.couple_frame_setting));
		feedbackMenuItem = new ResideMenuItem(this, R.drawable.couple_frame_icon_gmail, getString(R.string.couple_frame_feedback));
		shareMenuItem = new ResideMenuItem(this, R.drawable.couple_frame_icon_share_press, getString(R.string.couple_frame_share));
		updateMenuItem = new ResideMenuItem(this, R.drawable.couple_frame_icon_update, getString(R.string.couple_frame_update));
		moreMenuItem = new ResideMenuItem(this, R.drawable.couple_frame_menu_more, getString(R.string.couple_frame_more));
		aboutMenuItem = new ResideMenuItem(this, R.drawable.couple_frame_icon_profile, getString(R.string.couple_frame_about));

		homeMenuItem.setOnClickListener(this);
		rateMenuItem.setOnClickListener(this);
		settingMenuItem.setOnClickListener(this);
		moreMenuItem.setOnClickListener(this);
		aboutMenuItem.setOnClickListener(this);
		feedbackMenuItem.setOnClickListener(this);
		updateMenuItem.setOnClickListener(this);
		shareMenuItem.setOnClickListener(this);

		resideMenu.addMenuItem(homeMenuItem, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(rateMenuItem, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(settingMenuItem, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(feedbackMenuItem, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(shareMenuItem, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(updateMenuItem, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(moreMenuItem, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(aboutMenuItem, ResideMenu.DIRECTION_RIGHT);
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
	}

	/**
	 * The recipient comes from a string resource. The body is the feedback label, and the subject
	 * is "FEEDBACK_" followed by the app name.
	 */
	private void sendFeedbackEmail() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		String subject = getString(R.string.couple_frame_feedback);

		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { activity.getString(R.string.couple_frame_mail_developer) });
		sendIntent.putExtra(Intent.EXTRA_TEXT, subject);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "FEEDBACK_" + activity.getString(R.string.couple_frame_app_name));
		startActivity(Intent.createChooser(sendIntent, getString(R.string.couple_frame_choice)));
	}

	/**
	 * The shared text is the store link resource followed by the package name, for example the
	 * link plus this app's own package.
	 */
	private void shareApp(String packageName) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		String subject = getString(R.string.couple_frame_feedback);

		sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.couple_frame_link_googleplay) + packageName);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download cool app for your Android phone: " + activity.getString(R.string.couple_frame_app_name));
		startActivity(Intent.createChooser(sendIntent, getString(R.string.couple_frame_choice)));
	}

	public void setupInterstitial() {

		// The interstitial is created only once and reused on later calls, but a fresh listener
		// replaces the old one on each call.
		if (adMobInterstitial == null) {
			adMobInterstitial = new InterstitialAd(this);
			adMobInterstitial.setAdUnitId(AdUtils.interstitialAdUnitId);
		}

		loadInterstitialAd();

		// Closing or opening an ad preloads the next one. A load failure other than a network
		// error falls back to showInterstitial. Each opening logs an event with value 1.
		adMobInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInterstitialAd();
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);

				if (errorCode != AdRequest.ERROR_CODE_NETWORK_ERROR) {
					showInterstitial();
				}
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				loadInterstitialAd();

				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put(AdUtils.interstitialOpenedEvent, 1);
				AppsFlyerLib.getInstance().trackEvent(activity, AdUtils.interstitialOpenedEvent, eventValue);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});

	}

	public void loadInterstitialAd() {
		// Skips loading when there is no interstitial, after exit turned loading off, or when a
		// request is already running or an ad is ready, so requests never stack.
		if (adMobInterstitial != null && adLoadEnabled && !adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()) {
			if (adMobInterstitial != null) {
				adMobInterstitial.loadAd(AdUtils.buildAdRequest(activity));
			}
		}
	}

	public void showInterstitialAd() {
		// In digit2 mode the AdMob ad is shown if ready. If not, it is checked once more after 188
		// ms and otherwise scheduleInterstitial(0) is used. Once exiting is set, digit2 matches
		// none of the branches and nothing is shown.
		if (!exiting && AppSettings.getInstance().getMode().equals(AdUtils.digit2) && adMobInterstitial != null) {
			if (AdUtils.isNetworkAvailable(activity)) {
				if (adMobInterstitial.isLoaded()) {
					adMobInterstitial.show();
				} else {
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (adMobInterstitial.isLoaded()) {
								adMobInterstitial.show();
							} else {
								scheduleInterstitial(0);
							}
						}
					}, 188);
				}
			}
		} else if (AppSettings.getInstance().getMode().equals(AdUtils.digit0) && interstitialAd != null) {
			scheduleInterstitial(188);
		} else if (AppSettings.getInstance().getMode().equals(AdUtils.digit3)) {
			if (AdUtils.isNetworkAvailable(activity)) {
				if (random.nextInt(2) == 1 && interstitialAd != null && interstitialAd.isAdLoaded()) {
					interstitialAd.show();
				} else if (!exiting && adMobInterstitial != null && adMobInterstitial.isLoaded()) {
					adMobInterstitial.show();
				}
			}
		}
	}

	private void fetchAds(final Activity activity, boolean forceLoadAds) {
		// onCreate forces this fetch. Later calls would fetch only while the cache is empty, and
		// never when offline.
		if ((AdCache.ads.isEmpty() || forceLoadAds)) {
			if (AdUtils.isNetworkAvailable(activity)) {
				String url = String.valueOf(new char[] {});

				RequestParams params = new RequestParams();
				params.add(String.valueOf(new char[] {}), String.valueOf(new char[] {}));
				params.add(String.valueOf(new char[] {}), activity.getPackageName());

				postRequest(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// new String with a charset name can throw
							// UnsupportedEncodingException, an IOException, which is logged and
							// ends the callback with the cache untouched.
							String input = new String(responseBody, String.valueOf(new char[] {}));

							// The old list is dropped only for a 200 response with a non-empty
							// body. Parsing still runs otherwise and appends to whatever is
							// cached.
							if (statusCode == 200 && !TextUtils.isEmpty(input)) {
								AdCache.ads.clear();
							}

							// show ads from server
							parseAdsJson(activity, input);
							refreshAdsList();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// Failures are ignored, so the cache keeps its earlier contents.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
			}
		}
	}

	private void postRequest(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// Requests give up after 9000 ms.
		asyncHttpClient.setTimeout(9000);
		asyncHttpClient.post(AdUtils.adsBaseUrl + url, params, responseHandler);
	}

	/**
	 * All eight keys are read with getString. An entry missing any of them throws JSONException,
	 * which stops the loop but keeps the entries already added.
	 */
	private void parseAdsJson(Activity activity, String fetchedData) {
		JSONArray jsonArray;
		try {
			JSONObject jsonObject = new JSONObject(fetchedData);
			jsonArray = jsonObject.getJSONArray(String.valueOf(new char[] {}));

			if (jsonArray.length() > 0) {
				JSONObject mainObject;
				for (int i = 0; i < jsonArray.length(); i++) {
					mainObject = jsonArray.getJSONObject(i);
					AdInfo adInfo = new AdInfo();
					adInfo.setId(mainObject.getString(AdUtils.idKey));
					adInfo.setTitle(mainObject.getString(AdUtils.titleKey));
					adInfo.setPackageName(mainObject.getString(AdUtils.packageNameKey));
					adInfo.setIconUrl(mainObject.getString(AdUtils.iconUrlKey));
					adInfo.setType(mainObject.getString(AdUtils.typeKey));
					adInfo.setLink(mainObject.getString(AdUtils.linkKey));
					adInfo.setDescription(mainObject.getString(AdUtils.descriptionKey));
					adInfo.setCategory(mainObject.getString(AdUtils.categoryKey));

					String adPackageName = adInfo.getPackageName();

					// show GP if not installed
					if (!AdUtils.isPackageInstalled(activity, adPackageName)) {
						AdCache.ads.add(adInfo);
					} else {
						// re-load interstitial ads if app ID is match
						if (activity.getPackageName().equals(adPackageName)) {
							// check modes
							if (!TextUtils.isEmpty(adInfo.getType())) {
								// change mode
								if (!AppSettings.getInstance().getMode().equals(adInfo.getType().trim())) {
									AppSettings.getInstance().setMode(adInfo.getType().trim());
									loadAdsByType();
								}

								AdCache.adsLoaded = true;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void refreshAdsList() {
		// The strip is hidden while the shared cache is empty; otherwise the adapter is given the
		// AdCache.ads list itself.
		if (!AdCache.ads.isEmpty()) {
			adsListView.setVisibility(View.VISIBLE);

			adsAdapter.setAds(AdCache.ads);
		} else {
			adsListView.setVisibility(View.GONE);
		}
	}
}
