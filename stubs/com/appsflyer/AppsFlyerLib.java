// Stand-in for AppsFlyer's AppsFlyerLib (com.appsflyer). It sends nothing.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

/** The tracker under its public name; trackEvent does nothing. */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
