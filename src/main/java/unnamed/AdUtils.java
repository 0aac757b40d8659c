/*
 * Static helpers for promoting other apps and serving ads: view intents, install and connectivity
 * checks, an AdMob request builder that depends on the app's signing certificate, and a
 * storage-permission request. loadAds starts the ad flow. It checks the cache and the network,
 * then posts its parameters through postRequest. Its response handler clears AdCache.ads, refills
 * it through handleAdResponse, and then shows ads in an AdsShowScreen caller or finishes it. The
 * static AdCache.ads list, the AdCache.adsLoaded flag and the ad link stored in AppSettings are
 * the state these methods share with the rest of the app.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.Lorbenix.library.ads.ui.AdsShowScreen;
import com.google.android.gms.ads.AdRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {
    // JSON keys of one ad entry
    public static final String idKey = String.valueOf(new char[]{'i', 'd'});
    /**
     * Like idKey, each key here is passed straight to JSONObject.getString in handleAdResponse, so
     * a response entry that lacks any one of them stops parsing there.
     */
    public static final String titleKey = String.valueOf(new char[]{});
    public static final String packageNameKey = String.valueOf(new char[]{});
    public static final String iconUrlKey = String.valueOf(new char[]{});
    public static final String linkKey = String.valueOf(new char[]{});
    public static final String descriptionKey = String.valueOf(new char[]{});
    public static final String categoryKey = String.valueOf(new char[]{});
    public static final String typeKey = String.valueOf(new char[]{});

    public static final String adsBaseUrl = String.valueOf(new char[]{});
    public static final String reservedKey = String.valueOf(new char[]{});
    public static final String reservedParam = String.valueOf(new char[]{});
    public static final String reservedField = String.valueOf(new char[]{});
    public static final String excludedPackage = String.valueOf(new char[]{});
    public static final String reservedText = String.valueOf(new char[]{});
    public static final String reservedName = String.valueOf(new char[]{});
    public static final String reservedValue = String.valueOf(new char[]{});
    public static final String reservedLabel = String.valueOf(new char[]{});
    public static final String reservedTag = String.valueOf(new char[]{});
    public static final String reservedCode = String.valueOf(new char[]{});
    public static final String reservedPath = String.valueOf(new char[]{});
    public static final String reservedQuery = String.valueOf(new char[]{});
    public static final String reservedHost = String.valueOf(new char[]{});
    public static final String reservedScheme = String.valueOf(new char[]{});
    public static final String reservedMark = String.valueOf(new char[]{});
    /**
     * Single-digit strings; the ad-mode constants below are aliases of three of them.
     */
    public static final String digit0 = String.valueOf(new char[]{'0'});
    public static final String digit1 = String.valueOf(new char[]{'1'});
    public static final String digit2 = String.valueOf(new char[]{'2'});
    public static final String digit3 = String.valueOf(new char[]{'3'});
    public static final String digit4 = String.valueOf(new char[]{'4'});

    public static String dynamicKey = String.valueOf(new char[]{});
    public static String dynamicValue = String.valueOf(new char[]{});
    public static String dynamicName = String.valueOf(new char[]{});
    public static String dynamicPath = String.valueOf(new char[]{});
    public static String dynamicLabel = String.valueOf(new char[]{});
    public static String dynamicTag = String.valueOf(new char[]{});
    public static String dynamicCode = String.valueOf(new char[]{});
    public static String dynamicMode = String.valueOf(new char[]{});
    public static String dynamicState = String.valueOf(new char[]{});

    // ad modes the editor compares with (see showInterstitialAd on the home screen)
    public static final String adTypeAdMob = digit2;
    public static final String adTypeAlternative = digit0;
    public static final String adTypeBoth = digit3;

    // ids of the ad and analytics SDKs' placements
    public static final String sdkAppId = "couple_frames_sdk_app";
    public static final String sdkAppKey = "couple_frames_sdk_key";
    public static final String sdkChannel = "couple_frames_sdk_channel";
    public static final String appsFlyerDevKey = "couple_frames_appsflyer";
    public static final String fbInterstitialSnapshotId = "fb_interstitial_snapshot";
    public static final String fbInterstitialCreativeId = "fb_interstitial_creative";
    public static final String fbBannerSnapshotId = "fb_banner_snapshot";
    public static final String fbBannerInfoId = "fb_banner_info";
    public static final String fbBannerDefaultId = "fb_banner_default";
    public static final String fbPlacementId = "fb_banner_exit";
    public static final String interstitialAdUnitId = "admob_interstitial_snapshot";
    public static final String interstitialUnitId = "admob_interstitial_creative";

    // analytics event names
    public static final String eventAdmobBannerOpen = "admob_banner_open";
    public static final String eventAdmobBannerOpenSnapshot = "admob_banner_open_snapshot";
    public static final String eventFbBannerClick = "fb_banner_click";
    public static final String eventFbBannerClickSnapshot = "fb_banner_click_snapshot";
    public static final String eventFbInterstitialClick = "fb_interstitial_click";
    public static final String interstitialOpenedEvent = "admob_interstitial_open_snapshot";
    public static final String adEventKey = "admob_interstitial_open_creative";
    public static final String fbClickEvent = "fb_banner_click_exit";
    public static final String moreAppsEvent = "more_apps_click";
    public static final String adMobOpenEvent = "admob_banner_open_exit";

    // package of the photo editor app that AppHelper.openInPhotoEditor opens
    public static final String photoEditorPackage = "com.Lorbenix.PhotoEditor360";

    /**
     * buildAdRequest registers this as a test device only when the signature check fails.
     */
    public static final String testDeviceId = String.valueOf(new char[]{});
    // text the first signing certificate has to contain
    private static String signatureFragment = String.valueOf(new char[]{});

    /**
     * Builds a view URI by putting a constant prefix before the package name and starts it; when
     * no activity can handle the intent, the call does nothing.
     */
    public static void openLink(Activity activity, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(String.valueOf(new char[]{}) + packageName));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Works like openLink but takes the complete URI; an intent that nothing handles is ignored.
     */
    public static void openUri(Activity activity, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static final boolean isPackageInstalled(Activity activity, String pkgName) {
        // Starts as true and turns false only when the lookup throws. getInstallerPackageName
        // throws IllegalArgumentException for a package that is not installed. An installed app
        // with no recorded installer just returns null, so it still counts as installed.
        boolean found = true;
        try {
            activity.getPackageManager().getInstallerPackageName(pkgName);
        } catch (IllegalArgumentException e) {
            found = false;
        }
        return found;
    }

    /**
     * Unlike openLink, this catches any exception, not only a missing handler, and prints its
     * stack trace.
     */
    public static void openMarket(Context context) {
        try {
            Intent intent = new Intent(String.valueOf(new char[]{}));
            intent.setData(Uri.parse(String.valueOf(new char[]{})));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When isSignatureValid returns false, the request is built with testDeviceId as a test
     * device; otherwise a plain request is returned.
     */
    public static AdRequest buildAdRequest(Context context) {
        if (!isSignatureValid(context)) {
            return new AdRequest.Builder().addTestDevice(testDeviceId).build();
        } else {
            return new AdRequest.Builder().build();
        }
    }

    /**
     * Fetches the ad list and refills AdCache.ads. Results arrive later through the handler below,
     * so the cache is still unchanged when this method returns.
     */
    public static void loadAds(final Activity activity, boolean isManual) {
        // A fetch happens only when nothing is cached or the caller forces it with isManual; with
        // ads cached and isManual false, the call does nothing.
        if (AdCache.ads.isEmpty() || isManual) {
            // Without a network connection no request is sent and no callback runs, so an
            // AdsShowScreen caller is neither shown ads nor finished.
            if (isNetworkAvailable(activity)) {
                String url = String.valueOf(new char[]{});

                RequestParams params = new RequestParams();
                params.add(String.valueOf(new char[]{}), String.valueOf(new char[]{}));
                params.add(String.valueOf(new char[]{}), activity.getPackageName());

                postRequest(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        // Any other success code is dropped without touching the cache.
                        if (statusCode == 200) {
                            try {
                                // Decoding by charset name can throw UnsupportedEncodingException,
                                // which is an IOException, and that is what the catch below
                                // handles.
                                String json = new String(bytes, String.valueOf(new char[]{}));
                                if (!TextUtils.isEmpty(json)) {
                                    // The cache is cleared only after a non-empty body has
                                    // arrived, so a failed or empty response keeps the previous
                                    // ads.
                                    AdCache.ads.clear();
                                    handleAdResponse(activity, json);
                                    // For an AdsShowScreen caller, an empty result after parsing
                                    // closes the screen; otherwise the newly cached ads are
                                    // displayed.
                                    if (activity != null && activity instanceof AdsShowScreen) {
                                        if (AdCache.ads.isEmpty()) {
                                            activity.finish();
                                        } else {
                                            ((AdsShowScreen) activity).showAds();
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        // On failure the screen closes only when nothing is cached; ads from an
                        // earlier load keep it open.
                        if (AdCache.ads.isEmpty()) {
                            if (activity != null && activity instanceof AdsShowScreen) {
                                activity.finish();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts to adsBaseUrl followed by url. Exceptions thrown while building or sending the request
     * are printed and are not passed to the caller.
     */
    private static void postRequest(String url, RequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            // AsyncHttpClient takes this timeout in milliseconds, so it caps the wait at 9000 ms.
            client.setTimeout(9000);
            client.post(adsBaseUrl + url, requestParams, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an array from the response object and turns each element into an AdInfo. Entries are
     * appended to AdCache.ads, which loadAds cleared just before calling this.
     */
    private static void handleAdResponse(Activity activity, String json) {
        try {
            JSONArray jsonArray = new JSONObject(json).getJSONArray(String.valueOf(new char[]{}));
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A missing key or a non-object element throws JSONException, which ends the
                    // loop; entries added before that point stay in the cache.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AdInfo adInfo = new AdInfo();

                    adInfo.setId(jsonObject.getString(idKey));
                    adInfo.setTitle(jsonObject.getString(titleKey));
                    adInfo.setPackageName(jsonObject.getString(packageNameKey));
                    adInfo.setIconUrl(jsonObject.getString(iconUrlKey));
                    adInfo.setLink(jsonObject.getString(linkKey));
                    adInfo.setDescription(jsonObject.getString(descriptionKey));
                    adInfo.setCategory(jsonObject.getString(categoryKey));
                    adInfo.setType(jsonObject.getString(typeKey));
                    String packageName = adInfo.getPackageName();

                    // An entry is cached only when its app is not installed and is not
                    // excludedPackage. For example, three entries where one app is already
                    // installed yield two cached ads.
                    if (!isPackageInstalled(activity, packageName) && !excludedPackage.equals(packageName)) {
                        AdCache.ads.add(adInfo);
                    } else {
                        // This app is installed on its own device, so its own entry always lands
                        // in this branch and never in the cache. Here its trimmed, non-empty link
                        // is saved to AppSettings and adsLoaded is set.
                        if (activity.getPackageName().equals(packageName)) {
                            // the entry describing this app itself carries its own link
                            if (!TextUtils.isEmpty(adInfo.getLink())) {
                                AppSettings.getInstance().setAdLink(adInfo.getLink().trim());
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

    /**
     * Returns true only when an active network exists and is both connected and available; with no
     * active network it returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            return false;
        }
        return netInfo.isAvailable();
    }

    /**
     * Reads the app's signing certificates and reports whether the character form of the first one
     * contains signatureFragment.
     */
    public static boolean isSignatureValid(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        String str = new String(signatures[0].toChars());
        return str.contains(String.valueOf(signatureFragment));
    }

    //request write permission
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestStoragePermission(Activity activity, boolean wait) {
        // Runs only on API 23 and later, and only while write access to external storage is not
        // yet granted; otherwise the method returns at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity
                .checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // requestPermissions returns immediately; the user's answer comes later through the
            // activity's permission-result callback, with request code 0.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            if (wait) {
                // block until the permission is granted
                while (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Polls once a second. An interrupted sleep is printed and polling
                        // continues, so only a grant ends the loop.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
