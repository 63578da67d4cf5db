package com.fenranix.Push_Notification;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMTokenRefreshListenerService extends InstanceIDListenerService {

    /**
     * A refreshed instance ID makes the old token invalid, so registration runs again.
     */
    @Override
    public void onTokenRefresh() {
        //If the InstanceID is new, need to get a new token
        startService(new Intent(this, GCMRegistrationIntentService.class));
    }

}
