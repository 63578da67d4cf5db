/*
 * Stand-in for the Instance ID listener service (play-services-iid is not served here).
 * Whoever refreshes the instance ID calls onTokenRefresh() on the subclass.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
