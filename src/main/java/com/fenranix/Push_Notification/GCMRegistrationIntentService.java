/*
 * Runs on the IntentService worker thread, so the blocking register call stays off the main
 * thread. It gets a push token for the sender id held in resources, saves it with
 * Shaved_shared_preferences, and always ends by sending exactly one local broadcast. Listeners
 * must register for both action names to learn the outcome.
 */
package com.fenranix.Push_Notification;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.R;

/**
 * Registers the device for push messages, stores the token and tells the screens
 * through a local broadcast: "RegistrationSuccess" with the token, or "RegistrationError".
 */
public class GCMRegistrationIntentService extends IntentService {

    String TAG = "GCMRegistrationIntentService ";

    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent registrationComplete;
        try {
            String token = GoogleCloudMessaging.getInstance(this).register(getString(R.string.gcm_defaultSenderId));
            Log.e(TAG + "token", token);
            new Shaved_shared_preferences(getApplicationContext()).setDeviceToken(token);
            registrationComplete = new Intent("RegistrationSuccess");
            registrationComplete.putExtra("token", token);
        } catch (Exception e) {
            // Any failure, including a network or service error inside register, leads to the
            // error broadcast, which carries no token extra.
            Log.e(TAG + "error", e.toString());
            registrationComplete = new Intent("RegistrationError");
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
