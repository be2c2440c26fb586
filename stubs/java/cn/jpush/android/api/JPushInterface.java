/*
 * Stand-in for the JPush SDK (cn.jpush / cn.jiguang), which no package registry here serves.
 * It holds only the members the app calls, and talks to no push service.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registrationId";

    /** Does nothing: there is no push service to connect to. */
    public static void init(Context context) {
    }

    /** The id a run or test set with {@link #setRegistrationID}, or null when none was set. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, null);
    }

    /**
     * Not in the real SDK: lets a run or test say which registration id the device holds.
     * Kept in the app's own preferences, so each fresh app (each Robolectric test) starts without one.
     */
    public static void setRegistrationID(Context context, String registrationId) {
        prefs(context).edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
