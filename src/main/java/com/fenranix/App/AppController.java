/*
 * Keeps the single Application instance and one lazily created Volley queue that every screen's
 * requests go through, and reports whether a network is connected. onCreate stores the instance
 * first, so activities, which Android creates after the Application, can reach it through
 * getInstance(). It also starts the Facebook SDK with automatic event logging turned off.
 */
package com.fenranix.App;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * The application: one instance that screens reach through getInstance(), with the request queue they share.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Set before sdkInitialize so the setting is already in place when the SDK starts.
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    // one queue for the whole app: a queue per request would start dispatcher threads that never stop
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so false is returned instead of
        // dereferencing it.
        return networkInfo != null && networkInfo.isConnected();
    }
}
