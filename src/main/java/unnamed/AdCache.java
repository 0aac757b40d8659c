/*
 * Two public static fields holding process-wide ad state, read and changed directly by callers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads fetched from the ads server, shared by the screens that list them.
 */
public class AdCache {

    /**
     * Starts as an empty list, so a screen that shows it before any load gets no rows.
     */
    public static List<AdInfo> ads = new ArrayList<AdInfo>();

    // set once the server's entry for this app itself has been read
    public static boolean adsLoaded = false;
}
