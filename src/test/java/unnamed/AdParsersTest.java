/*
 * Runs AdUtils' private parser on JSON answers built in the test, then reads the result from
 * AdCache's static fields. parse() reaches handleAdResponse by reflection, and answer() wraps
 * package names into the server's shape. Each test then checks AdCache.ads and AdCache.adsLoaded.
 * Those fields are static and outlive a test, so clearAds() resets both after every test, and no
 * ad or loaded flag leaks into the next one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GetInstallerPackageNameMode;

/**
 * AdUtils' parser of the ads server's answer: other apps become ads, this app's own entry marks the
 * ads as loaded. The server's keys are hidden values ("" here), so one value fills every field.
 */
@RunWith(RobolectricTestRunner.class)
@GetInstallerPackageNameMode(GetInstallerPackageNameMode.Mode.REALISTIC)
public class AdParsersTest {

    @After
    public void clearAds() {
        // Both fields must be reset: the broken-answer test asserts an empty list and a false
        // flag, which a leftover from the other test would break.
        AdCache.ads.clear();
        AdCache.adsLoaded = false;
    }

    private static void parse(Activity activity, String json) throws Exception {
        // The lookup needs the exact parameter types. Invoking with a null target works only
        // because the method is static. Anything the parser throws comes back wrapped in
        // InvocationTargetException and fails the test.
        Method handle = AdUtils.class.getDeclaredMethod("handleAdResponse", Activity.class, String.class);
        handle.setAccessible(true);
        handle.invoke(null, activity, json);
    }

    private static String answer(String... values) throws Exception {
        JSONArray entries = new JSONArray();
        for (String value : values) {
            // Each entry pairs AdUtils.idKey, set to "1", with one package name; answer("a", "b")
            // gives one object holding a two-entry array.
            entries.put(new JSONObject().put(AdUtils.idKey, "1").put("", value));
        }
        return new JSONObject().put("", entries).toString();
    }

    @Test
    public void otherAppsBecomeAdsAndTheOwnEntryMarksThemLoaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // installed from the store, as on a device; the other app is not installed
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        parse(activity, answer("com.example.other", activity.getPackageName()));

        // Two entries went in but only one ad came out: the app's own package is not listed as an
        // ad, it only sets adsLoaded.
        assertEquals(1, AdCache.ads.size());
        assertEquals("com.example.other", AdCache.ads.get(0).getPackageName());
        assertTrue(AdCache.adsLoaded);
    }

    @Test
    public void aBrokenAnswerAddsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // First an entry with no package value, then text that is not JSON at all. The parser must
        // swallow both without throwing and leave AdCache as it was.
        parse(activity, "{\"\": [{\"id\": \"1\"}]}");
        parse(activity, "not json");

        assertTrue(AdCache.ads.isEmpty());
        assertFalse(AdCache.adsLoaded);
    }
}
