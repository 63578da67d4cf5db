/*
 * Stand-in for Google Cloud Messaging's listener service (play-services-gcm is not served here).
 * The push service that delivers messages is not rebuilt: whoever delivers a message calls
 * onMessageReceived(from, data) on the subclass.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
