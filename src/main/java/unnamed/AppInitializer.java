/*
 * Static store for four ad SDK settings; each setter replaces the previous value, which lasts for
 * the life of the process.
 */
package unnamed;

/**
 * Holds the ad SDK's settings, which CoupleFrameBaseActivity sets on every screen.
 */
public class AppInitializer {

    private static String appId;
    private static String appKey;
    /**
     * Stays 0 until setMode is called.
     */
    private static int mode;
    private static String channel;

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setMode(int value) {
        mode = value;
    }

    public static void setChannel(String value) {
        channel = value;
    }
}
