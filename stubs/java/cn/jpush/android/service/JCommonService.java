/*
 * Stand-in for the JPush SDK (cn.jpush / cn.jiguang), which no package registry here serves.
 * It holds only the members the app calls, and talks to no push service.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service the app subclasses (MyCommonService) and declares in its manifest; it does nothing. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
