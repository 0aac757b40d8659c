package com.BrileDor.CouplePhotoFrames.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.BrileDor.CouplePhotoFrames.CoupleFrameApplication;
import com.BrileDor.CouplePhotoFrames.R;
import com.appsflyer.AppsFlyerLib;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import unnamed.AdActionListener;
import unnamed.AdUtils;
import unnamed.AdsCallback;
import unnamed.AppHelper;
import unnamed.AppInitializer;
import unnamed.AppSettings;
import unnamed.Preferences;

/**
 * Base for the app's screens. It sets up the SDKs in onCreate, the AdMob and Facebook banners in
 * setupAds, and an interstitial on creative and snapshot screens.
 */
public class CoupleFrameBaseActivity extends AppCompatActivity implements
		InterstitialAdListener {
	public Activity activity;
	public InterstitialAd interstitialAd;
	public String className = this.getClass().getName();
	protected AdView adView;
	private RelativeLayout bannerContainer;
	private RelativeLayout fbAdContainer;
	private com.facebook.ads.AdView fbAdView;
	private Handler handler = new Handler();
	public boolean interstitialDisplayed = false;
	public long lastInterstitialLoadTime = 0;
	public boolean bannerFailed = false;
	public boolean fbAdFailed = false;
	public Random random;

	public Handler getHandler() {
		return handler;
	}


	private BroadcastReceiver connectivityReceiver;
	private IntentFilter connectivityFilter;

	final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be an AdActionListener; null throws NullPointerException here.
			AdActionListener adActionListener = (AdActionListener) msg.obj;
			adActionListener.onAction();
		}
	};

	/**
	 * Queues the action rather than running it now, so it runs later on messageHandler's thread.
	 */
	public void postAction(AdActionListener adActionListener) {
		Message msg = messageHandler.obtainMessage(0, adActionListener);
		messageHandler.sendMessage(msg);
	}


	public void hideBannerAd() {
		// INVISIBLE keeps the banner's space in the layout, while the Facebook container is hidden
		// with GONE.
		if (bannerContainer != null
				&& bannerContainer.getVisibility() != View.INVISIBLE) {
			bannerContainer.setVisibility(View.INVISIBLE);
		}
	}

	public void showBannerAd() {
		// The banner is shown only while a network is available.
		if (bannerContainer != null && AdUtils.isNetworkAvailable(this)
				&& bannerContainer.getVisibility() != View.VISIBLE) {
			bannerContainer.setVisibility(View.VISIBLE);
		}
	}

	public void hideFbAd() {
		if (fbAdContainer != null
				&& fbAdContainer.getVisibility() != View.GONE) {
			fbAdContainer.setVisibility(View.GONE);
		}
	}

	public void showFbAd() {
		if (fbAdContainer != null) {
			if (fbAdContainer.getVisibility() != View.VISIBLE) {
				fbAdContainer.setVisibility(View.VISIBLE);
			}
			if (fbAdView != null) {
				fbAdView.loadAd();
			}
		}
	}

	public void hideAdView() {
		if (adView != null && adView.getVisibility() != View.GONE) {
			adView.setVisibility(View.GONE);
		}
	}

	public void loadAdView() {
		if (adView != null) {
			// Skips a new request while one is loading; the view is made visible either way.
			if (!adView.isLoading()) {
				adView.loadAd(AdUtils.buildAdRequest(this));
			}
			if (adView.getVisibility() != View.VISIBLE) {
				adView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Remove notification bar
			if (Preferences.getBoolean(
					AppHelper.fullScreenKey, false)) {
				this.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			random = new Random();
			activity = this;
			AppInitializer
					.setAppId(AdUtils.sdkAppId);
			AppInitializer
					.setAppKey(AdUtils.sdkAppKey);
			AppInitializer
					.setMode(8);
			AppInitializer
					.setChannel(AdUtils.sdkChannel);
			AppsFlyerLib.getInstance().startTracking(getApplication(),
					AdUtils.appsFlyerDevKey);
			AppsFlyerLib.getInstance().sendDeepLinkData(this);
			CoupleFrameApplication.initialize();
			// The interstitial is set up only on creative and snapshot screens, and not when the
			// ad type equals AdUtils.digit4.
			if ((activity instanceof CoupleFrameCreativeActivity || activity instanceof CoupleFrameSnapshotActivity)
					&& !AppSettings.getInstance().getMode()
					.equals(AdUtils.digit4)) {
				if (activity instanceof CoupleFrameSnapshotActivity) {
					interstitialAd = new InterstitialAd(this, AdUtils.fbInterstitialSnapshotId);
				} else {
					interstitialAd = new InterstitialAd(this, AdUtils.fbInterstitialCreativeId);
				}
				// This activity gets the callbacks below: onInterstitialDisplayed sets
				// interstitialDisplayed, onInterstitialDismissed clears it and onAdLoaded records the
				// load time.
				interstitialAd.setAdListener(this);
				showInterstitial();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (adView != null)
			adView.resume();
		super.onResume();
	}

	/**
	 * Call after setContentView, because it looks up the ad views; views missing from the layout
	 * stay null, and the show and hide methods then do nothing. callback may be null.
	 */
	public void setupAds(final AdsCallback callback) {
		try {
			bannerContainer = (RelativeLayout) findViewById(R.id.layout_frame_ads_banner);
			adView = (AdView) findViewById(R.id.adView);
			fbAdContainer = (RelativeLayout) findViewById(R.id.fbAdViewContainer);
			if (activity instanceof CoupleFrameSnapshotActivity) {
				fbAdView = new com.facebook.ads.AdView(
						activity,
						AdUtils.fbBannerSnapshotId,
						com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
			} else if (activity instanceof CoupleFramePreviewProduct
					|| activity instanceof CoupleFrameInfoActivity) {
				fbAdView = new com.facebook.ads.AdView(activity,
						AdUtils.fbBannerInfoId,
						com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
			} else
				fbAdView = new com.facebook.ads.AdView(activity,
						AdUtils.fbBannerDefaultId,
						com.facebook.ads.AdSize.BANNER_HEIGHT_50);
			fbAdView.setAdListener(new AbstractAdListener() {
				@Override
				public void onError(Ad ad, AdError error) {
					super.onError(ad, error);
					// This callback hides the Facebook container and requests the AdMob banner
					// again, unless that banner has already failed.
					fbAdFailed = true;
					// load sdk admob ads
					if (!bannerFailed) {
						loadAdView();
					}
					hideFbAd();
				}

				@Override
				public void onAdClicked(Ad ad) {
					super.onAdClicked(ad);
					// Snapshot and info screens log under their own event name; all other screens
					// use AdUtils.eventFbBannerClick.
					if (activity instanceof CoupleFrameSnapshotActivity
							|| activity instanceof CoupleFrameInfoActivity) {
						Map<String, Object> valueMap = new HashMap<String, Object>();
						valueMap.put(AdUtils.eventFbBannerClickSnapshot, 1);
						AppsFlyerLib.getInstance().trackEvent(
								activity,
								AdUtils.eventFbBannerClickSnapshot,
								valueMap);
					} else {
						Map<String, Object> valueMap = new HashMap<String, Object>();
						valueMap.put(AdUtils.eventFbBannerClick, 1);
						AppsFlyerLib.getInstance().trackEvent(
								activity,
								AdUtils.eventFbBannerClick,
								valueMap);
					}
				}
			});
			if (fbAdContainer != null && fbAdView != null) {
				fbAdContainer.addView(fbAdView);
			}
			// Must follow the view lookups above, since loadAdsByType shows and hides those views.
			loadAdsByType();
			connectivityFilter = new IntentFilter();
			connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			connectivityReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals(
							ConnectivityManager.CONNECTIVITY_ACTION)) {
						boolean noConnectivity = intent.getBooleanExtra(
								ConnectivityManager.EXTRA_NO_CONNECTIVITY,
								false);
						// Losing the network hides the banner; getting it back reloads ads and
						// shows the banner again.
						if (noConnectivity) {
							hideBannerAd();
							if (callback != null) {
								callback.onNetworkLost();
							}
						} else {
							AdUtils.loadAds(activity,
									false);
							showBannerAd();
							if (callback != null) {
								callback.onNetworkAvailable();
							}
						}
					}
				}
			};
			registerReceiver(connectivityReceiver, connectivityFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * digit1 or digit2 loads AdMob. digit0 shows Facebook only. digit3 shows Facebook when
	 * nextInt(3) returns 1 of 0, 1, 2 (about one time in three), otherwise AdMob. Any other value
	 * loads nothing.
	 */
	public void loadAdsByType() {
		try {
			if (AppSettings.getInstance().getMode()
					.equals(AdUtils.digit2)
					|| AppSettings.getInstance().getMode()
							.equals(AdUtils.digit1)) {
				loadAdMobBanner();
			} else if (AppSettings.getInstance().getMode()
					.equals(AdUtils.digit0)) {
				showFbAd();
				hideAdView();
			} else if (AppSettings.getInstance().getMode()
					.equals(AdUtils.digit3)) {
				if (random.nextInt(3) == 1) {
					showFbAd();
					hideAdView();
				} else {
					loadAdMobBanner();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadAdMobBanner() {
		try {
			if (adView != null) {
				loadAdView();
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int i) {
						super.onAdFailedToLoad(i);
						// Display ads Facebook if adMob fails(don't load on no
						// network)
						if (i != AdRequest.ERROR_CODE_NETWORK_ERROR) {
							// Keeps the Facebook listener from requesting AdMob again.
							bannerFailed = true;
							// fbAdFailed is set only in the Facebook listener's onError, which
							// also hides the Facebook container; in that case it stays hidden.
							if (!fbAdFailed) {
								showFbAd();
							}
							hideAdView();
						}
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// A loaded AdMob banner replaces the Facebook ad.
						showBannerAd();
						hideFbAd();
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
						if (activity instanceof CoupleFrameSnapshotActivity
								|| activity instanceof CoupleFrameInfoActivity) {
							Map<String, Object> valueMap = new HashMap<String, Object>();
							valueMap.put(AdUtils.eventAdmobBannerOpenSnapshot,
									1);
							AppsFlyerLib.getInstance().trackEvent(
									activity,
									AdUtils.eventAdmobBannerOpenSnapshot,
									valueMap);
						} else {
							Map<String, Object> valueMap = new HashMap<String, Object>();
							valueMap.put(AdUtils.eventAdmobBannerOpen,
									1);
							AppsFlyerLib.getInstance().trackEvent(
									activity,
									AdUtils.eventAdmobBannerOpen,
									valueMap);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		if (fbAdView != null) {
			fbAdView.destroy();
		}
		try {
			// Guarded because setupAds may not have run, or may have failed before registering.
			unregisterReceiver(connectivityReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Request the Facebook interstitial when none is loaded or being displayed
	 */
	public void showInterstitial() {
		try {
			if (interstitialAd != null && !interstitialAd.isAdLoaded()
					&& !interstitialDisplayed) {
				interstitialAd.loadAd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		// Cleared in onInterstitialDismissed; while true, showInterstitial makes no request.
		interstitialDisplayed = true;
	}

	@Override
	public void onError(Ad ad, AdError error) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		// Interstitial dismissed callback
		interstitialDisplayed = false;
		// Only the snapshot screen requests the next interstitial right away.
		if (activity instanceof CoupleFrameSnapshotActivity) {
			showInterstitial();
		}
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Read by scheduleInterstitial's age check; 0 means no time has been recorded.
		lastInterstitialLoadTime = System.currentTimeMillis();
	}

	@Override
	public void onAdClicked(Ad ad) {
		// Interstitial clicked callback
		Map<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put(AdUtils.eventFbInterstitialClick, 1);
		AppsFlyerLib.getInstance().trackEvent(activity,
				AdUtils.eventFbInterstitialClick, valueMap);
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		// Ad impression logged callback
	}

	/**
	 * delay is in milliseconds. If isAdLoaded() holds and the recorded time is under 240000 ms old,
	 * show() runs at once. If the recorded time is older, showInterstitial runs and show() is tried
	 * after delay + 986 ms (delay 1000 gives 1986 ms). Otherwise show() is tried after delay.
	 */
	public void scheduleInterstitial(int delay) {
		try {
			if (interstitialAd != null) {
				if (interstitialAd.isAdLoaded() && lastInterstitialLoadTime > 0) {
					// four minutes
					if (System.currentTimeMillis() - lastInterstitialLoadTime < 240000L) {
						interstitialAd.show();
					} else {
						showInterstitial();
						getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// isAdLoaded() is checked again when the runnable fires, because
								// the state may change during the wait.
								if (interstitialAd.isAdLoaded()) {
									interstitialAd.show();
								}
							}
						}, delay + 986);
					}
				} else {
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (interstitialAd.isAdLoaded()) {
								interstitialAd.show();
							}
						}
					}, delay);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
