/*
 * A dialog that either asks the user to confirm leaving the app or, with exitMode false, shows a
 * request title and an ad. The constructor wires the views, fills the horizontal ad list from
 * AdCache.ads in exit mode, and adds a Facebook banner to its container. chooseAdToShow, called
 * after construction, decides from the AppSettings mode and a coin flip whether AdMob or Facebook
 * is shown; each network can fall back to the other on failure. Button clicks go to
 * ExitActionListener and CancelListener, and destroyAds releases both ad views.
 */
package com.Lorbenix.library.ads.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import unnamed.AdCache;
import unnamed.ActivityDialogs;
import unnamed.AdUtils;
import unnamed.AdsListAdapter;
import unnamed.AppSettings;
import unnamed.R;

public class ExitAdDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Set once in the constructor, where it decides which views and title are shown; nothing reads
     * it afterwards.
     */
    private boolean exitMode = false;
    /**
     * Reset to false by chooseAdToShow and set true when either network reports a loaded ad.
     */
    private boolean adLoaded = false;
    private Activity activity;
    private ExitActionListener actionListener;
    private AdView adView;
    private RelativeLayout mainAdLayout;
    private TextView titleView;
    private Button exitButton;
    private Button cancelButton;
    private Button moreButton;
    private com.facebook.ads.AdView fbAdView;
    private RelativeLayout fbAdContainer;
    private CancelListener cancelListener;

    private AdsListAdapter adapter;
    private RecyclerView adList;

    public ExitAdDialog(Activity activity, boolean exitMode, CancelListener cancelListener) {
        super(activity, R.style.ad_custom_dialog);
        setContentView(R.layout.photoshop_dialog_gui);
        this.activity = activity;
        this.exitMode = exitMode;
        this.cancelListener = cancelListener;
        View btnCancel = findViewById(R.id.btn_cancel_dialog);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This close button only dismisses; unlike the cancel button it calls neither
                // listener.
                ExitAdDialog.this.dismiss();
            }
        });
        adList = (RecyclerView) findViewById(R.id.rv_list_ads);
        exitButton = (Button) findViewById(R.id.btn_dexit_app);
        cancelButton = (Button) findViewById(R.id.btn_dcancel_app);
        moreButton = (Button) findViewById(R.id.btn_dmore_app);
        titleView = (TextView) findViewById(R.id.title_dialog_exit);
        mainAdLayout = (RelativeLayout) findViewById(R.id.layout_main_adpp);
        fbAdContainer = (RelativeLayout) findViewById(R.id.fbAdViewContainer);

        LinearLayoutManager bannerLayoutManager = new LinearLayoutManager(activity);
        bannerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adList.setLayoutManager(bannerLayoutManager);
        adList.setHasFixedSize(true);
        adapter = new AdsListAdapter(activity);
        adList.setAdapter(adapter);

        if (this.exitMode) {
            // An empty cache hides the list rather than showing it with no items.
            if (!AdCache.ads.isEmpty()) {
                adList.setVisibility(View.VISIBLE);
                adapter.setAds(AdCache.ads);
            } else {
                adList.setVisibility(View.GONE);
            }
            exitButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            titleView.setText(activity.getText(R.string.photoshop_exit_dialog_title));
        } else {
            // Outside exit mode the exit, cancel and more buttons are all hidden, so the dialog
            // closes through the close button, back, or an opened ad.
            titleView.setText(activity.getText(R.string.photoshop_request_title));
            adList.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }

        adView = (AdView) findViewById(R.id.adView);
        // This listener dismisses the dialog when an AdMob ad opens; chooseAdToShow may replace it
        // with one that only logs the open and does not dismiss.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                ExitAdDialog.this.dismiss();
            }
        });

        exitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        setOnDismissListener(this);

        /**Init Facebook argument.**/
        fbAdView = new com.facebook.ads.AdView(activity, AdUtils.fbPlacementId, AdSize.RECTANGLE_HEIGHT_250);
        // onAdLoaded sets adLoaded. onError falls back to AdMob and hides the Facebook
        // container. onAdClicked logs a click event with value 1.
        fbAdView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                setAdLoaded(true);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                super.onError(ad, error);
                showAdMob();
                hideFbContainer();
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
                Map<String, Object> valuesClick = new HashMap<String, Object>();
                valuesClick.put(AdUtils.fbClickEvent, 1);
                AppsFlyerLib.getInstance().trackEvent(activity, AdUtils.fbClickEvent, valuesClick);
            }
        });

        // If the layout lacks the container, the Facebook view is created but never attached, and
        // the show and hide methods skip it.
        if (fbAdContainer != null) {
            fbAdContainer.addView(fbAdView);
        }

    }

    public boolean isAdLoaded() {
        return this.adLoaded;
    }

    public void setAdLoaded(boolean loaded) {
        this.adLoaded = loaded;
    }

    public void setActionListener(ExitActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onClick(View v) {

        // Exit dismisses first and then calls onExit; cancelListener is not told.
        if (v.getId() == R.id.btn_dexit_app) {
            dismiss();
            actionListener.onExit();
        } else if (v.getId() == R.id.btn_dcancel_app) {
            // Cancel and More notify cancelListener, then dismiss, then call the action listener.
            cancelListener.onAction();
            dismiss();
            actionListener.onCancel();
        }

        // This is a separate if rather than else-if; the ids differ, so at most one branch runs
        // per click.
        if (v.getId() == R.id.btn_dmore_app) {
            cancelListener.onAction();
            dismiss();
            actionListener.onMore();
            Map<String, Object> moreAppValues = new HashMap<String, Object>();
            moreAppValues.put(AdUtils.moreAppsEvent, 1);
            AppsFlyerLib.getInstance().trackEvent(activity, AdUtils.moreAppsEvent, moreAppValues);

            // Without a network, a message is shown instead of opening the ads screen.
            if (AdUtils.isNetworkAvailable(activity)) {
                activity.startActivity(new Intent(activity, AdsShowScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                ActivityDialogs.showMessage(activity, activity.getString(R.string.photoshop_error_connect));
            }

        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    public interface ExitActionListener {
        void onExit();

        void onCancel();

        void onMore();
    }

    public interface CancelListener {
        void onAction();
    }

    @Override
    public void onBackPressed() {
        // The listener, where one is set, hears onCancel before the dialog closes.
        if (actionListener != null) {
            actionListener.onCancel();
        }
        super.onBackPressed();
    }

    /**
     * Hide facebook container.
     */
    public void hideFbContainer() {
        // Nothing changes when the container is absent or already GONE.
        if (fbAdContainer != null) {
            if (fbAdContainer.getVisibility() != View.GONE) {
                fbAdContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Load facebook ad.
     */
    public void showFbAd() {
        try {
            if (fbAdContainer != null) {
                if (fbAdContainer.getVisibility() != View.VISIBLE) {
                    fbAdContainer.setVisibility(View.VISIBLE);
                }

                // The container is made visible even when there is no network, so it can show with
                // no new ad loaded.
                if (fbAdView != null && AdUtils.isNetworkAvailable(activity)) {
                    fbAdView.loadAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**Hide admob ad.**/
    public void hideAdMob() {
        if (adView != null) {
            if (adView.getVisibility() != View.GONE) {
                adView.setVisibility(View.GONE);
            }
        }
    }

    /**Show admob ad.**/
    public void showAdMob() {
        if (adView != null) {
            // A new request is sent only when none is in flight and a network is available; the
            // view is made visible either way.
            if (!adView.isLoading() && AdUtils.isNetworkAvailable(activity)) {
                com.google.android.gms.ads.AdRequest adRequest = AdUtils.buildAdRequest(activity);
                adView.loadAd(adRequest);
            }
            if (adView.getVisibility() != View.VISIBLE) {
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void chooseAdToShow() {
        // Clearing the flag first means isAdLoaded reports only an ad loaded after this call.
        setAdLoaded(false);
        // Modes digit2 and digit1 allow AdMob; digit0 and digit3 use Facebook only, and any other
        // mode shows neither.
        if (AppSettings.getInstance().getMode().equals(AdUtils.digit2) || AppSettings.getInstance().getMode().equals(AdUtils.digit1)) {
            if (adView != null) {
                Random rand = new Random();
                // nextInt(2) gives 0 or 1, and only 1 tries AdMob first, so each network leads
                // about half the time.
                int value = rand.nextInt(2);
                if (value == 1) { // ad mob
                    showAdMob();
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            // On a network error the AdMob view stays visible and Facebook is not
                            // tried; any other error hides AdMob and loads Facebook instead.
                            if (errorCode != com.google.android.gms.ads.AdRequest.ERROR_CODE_NETWORK_ERROR) {
                                hideAdMob();
                                showFbAd();
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // A loaded AdMob ad hides the Facebook container and marks the dialog
                            // as having an ad.
                            hideFbContainer();
                            setAdLoaded(true);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            Map<String, Object> openValues = new HashMap<String, Object>();
                            openValues.put(AdUtils.adMobOpenEvent, 1);
                            AppsFlyerLib.getInstance().trackEvent(activity, AdUtils.adMobOpenEvent, openValues);
                        }
                    });
                } else {

                    // On this path the fallback is the Facebook onError set in the constructor,
                    // which calls showAdMob.
                    showFbAd();
                    hideAdMob();

                }

            } else {
                showFbAd();
                hideAdMob();
            }
        } else {
            if (AppSettings.getInstance().getMode().equals(AdUtils.digit0) || AppSettings.getInstance().getMode().equals(AdUtils.digit3)) {
                showFbAd();
                hideAdMob();
            }
        }
    }

    /**
     * Destroy ads.
     */
    public void destroyAds() {
        try {

            if (fbAdView != null) {
                // Each view is null-checked, and any exception is printed and not rethrown.
                fbAdView.destroy();
            }

            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
