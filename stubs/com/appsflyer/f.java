// Stand-in for the AppsFlyer tracker, under the short name the app's code uses
// (com.appsflyer.f). It sends nothing.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

/** The tracker: f.a() gives the instance; start, session and event calls do nothing. */
public class f {

    private static final f INSTANCE = new f();

    public static f a() {
        return INSTANCE;
    }

    public void a(Application application, String devKey) {
    }

    public void a(Activity activity) {
    }

    public void a(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
