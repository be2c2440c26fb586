/*
 * Stand-in for the JPush SDK (cn.jpush / cn.jiguang), which no package registry here serves.
 * It holds only the members the app calls, and talks to no push service.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    /** Grants or withdraws data-collection consent; the stand-in collects nothing, so it does nothing. */
    public static void setAuth(Context context, boolean auth) {
    }
}
