/*
 * Stand-in for Google Cloud Messaging's client (play-services-gcm is not served here).
 * No push service is reached: register() hands back a new random registration token.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        // Returns a new object on every call, unlike the real client, which hands back one shared
        // instance.
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        return senderIds[0] + ":" + UUID.randomUUID();
    }
}
