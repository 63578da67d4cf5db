/*
 * Receives GCM push messages and shows a notification only when the payload's vibrate code matches
 * the login role code stored in shared preferences. onMessageReceived reads title, message and
 * vibrate from the Bundle, loads the preferences into the shared field and then calls
 * sendNotification, which reads that field, so it must run after the field is assigned.
 * sendNotification plays a bundled alert sound and sets the launcher badge to 1. It then picks a
 * target activity for the role, or SplashScreen when no user id is stored, and posts a
 * notification under notifyID. On Android O and later it also posts a channel-based notification
 * under id 0.
 */
package com.fenranix.Push_Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.FPUser.NavigationPartner;
import com.fenranix.R;
import com.fenranix.Shop.NavigationShop;
import com.fenranix.SplashScreen;
import com.fenranix.user.UserOrder;

import me.leolin.shortcutbadger.ShortcutBadger;

public class GCMPushReceiverService extends GcmListenerService {
    String TAG = "GCMPushReceiverService ";
    /**
     * Copy of the login role code, overwritten on every incoming message; the role checks below
     * read the preferences again rather than this field.
     */
    int login = 0;
    /**
     * Assigned in onMessageReceived and read by sendNotification, so sendNotification depends on
     * that assignment having happened first.
     */
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Fixed id for the builder notification in every branch, so each new message replaces the
     * previous one instead of stacking; the O-and-later notification likewise reuses id 0.
     */
    int notifyID = 1;

    /**
     * Captured at construction as the service itself; used only to look up the
     * NotificationManager.
     */
    Context context = this;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.e(TAG + "TOKEN_IDD_MESSAGE ", "--" + data);
        // The same title key feeds both contentTitle and tickerText; Bundle.getString returns null
        // for a missing key.
        String contentTitle = data.getString("title");
        String tickerText = data.getString("title");
        String message = data.getString("message");
        // Holds the role code "1", "2" or "3" that is matched against the login value; it is only
        // dereferenced once the stored login code is 1, 2 or 3, because the && checks
        // short-circuit.
        String vibrate = data.getString("vibrate");
        Log.e(TAG + "TOKEN_IDD_contentTitle ", "--" + contentTitle);
        Log.e(TAG + "TOKEN_IDD_tickerText ", "--" + tickerText);
        Log.e(TAG + "TOKEN_IDD_message ", "--" + message);

        // Rebuilt on every message so the role check reflects the current login state rather than
        // the state when the service started.
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        login = shaved_shared_preferences.get_user_login();

        // Only notify when the message is meant for the role that is logged in
        if (shaved_shared_preferences.get_user_login() == 1 && vibrate.equalsIgnoreCase("1")) {
            // Example: login 2 with vibrate "2" reaches sendNotification, login 2 with vibrate "1"
            // produces nothing, and any login code other than 1, 2 or 3 never notifies.
            sendNotification(vibrate, tickerText, message);
        } else if (shaved_shared_preferences.get_user_login() == 2 && vibrate.equalsIgnoreCase("2")) {
            sendNotification(vibrate, tickerText, message);
        } else if (shaved_shared_preferences.get_user_login() == 3 && vibrate.equalsIgnoreCase("3")) {
            sendNotification(vibrate, tickerText, message);
        }
    }

    /**
     * Only vibrate values "1", "2" and "3", compared case-insensitively, build a notification; any
     * other value still plays the alert sound and sets the badge, because both run before the
     * branches.
     */
    private void sendNotification(String vibrate, String tickerText, String message) {
        Intent intent = null;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Builds an android.resource URI for the raw alert resource; this sound plays in addition
        // to the default notification sound set on the builders below.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alert);
        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), uri);
        ringtone.play();
        Log.e(TAG + "sendNotification ", "vibrate=" + vibrate + "    tickerText=" + tickerText + "   message=" + message);
        // The badge count is set to 1 on every call, not incremented, so several messages still
        // show 1.
        ShortcutBadger.applyCount(this, 1);
        if (vibrate.equalsIgnoreCase("1")) {
            Log.e(TAG + "notification ", "for User");
            // User branch: UserOrder opens only when the stored role is 1 and a non-empty user id
            // is saved; otherwise the tap goes to SplashScreen.
            if (shaved_shared_preferences.get_user_login() == 1 && !shaved_shared_preferences.get_userid().equalsIgnoreCase("")) {
                intent = new Intent(this, UserOrder.class);
            } else {
                intent = new Intent(this, SplashScreen.class);
            }
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity at the
            // top of the task instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sendBroadcast(intent);
            // Request code 0 with FLAG_ONE_SHOT means this pending intent can be fired only once.
            PendingIntent pending_intent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.app_icon_coloured)
                    .setContentTitle(tickerText)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pending_intent);

            notificationBuilder.setSound(defaultSoundUri);
            // Posted under notifyID (1), separately from the id 0 notification below, so on O and
            // later both can be shown at once.
            notificationManager.notify(notifyID, notificationBuilder.build());

            // On Android O and later, a second notification is built against channel "0" with its
            // own pending intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                String NOTIFICATION_CHANNEL_ID = "0";
                // The channel's user-visible name is taken from the message title; re-creating an
                // existing channel id updates its name and description but keeps its original
                // importance.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, tickerText, NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.setDescription(message);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
                NotificationCompat.Builder notificationBuilder1 = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                // setFlags replaces every flag set so far, so the intent ends with exactly
                // CLEAR_TOP and SINGLE_TOP.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 1251 keeps this pending intent distinct from the one made with
                // request code 0 for the same intent.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 1251, intent, PendingIntent.FLAG_ONE_SHOT);
                // In this user branch the title shows the message and the text shows the title,
                // unlike the shop and partner branches.
                notificationBuilder1.setContentTitle(message)
                        .setSmallIcon(R.drawable.icon_fenranix)
                        .setContentText(tickerText)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_fenranix))
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setContentIntent(pendingIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                // Posted under id 0, so each later message on this path replaces the previous one.
                notificationManager.notify(0, notificationBuilder1.build());
            }

        } else if (vibrate.equalsIgnoreCase("3")) {
            // Shop branch for role code "3": same two-notification flow as the user branch, with
            // NavigationShop as the target activity.
            Log.e(TAG + "notification ", "for Shop");

            // NavigationShop opens only when the stored role is 3 and a user id is saved;
            // otherwise the tap falls back to SplashScreen.
            if (shaved_shared_preferences.get_user_login() == 3 && !shaved_shared_preferences.get_userid().equalsIgnoreCase("")) {
                intent = new Intent(this, NavigationShop.class);
            } else {
                intent = new Intent(this, SplashScreen.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sendBroadcast(intent);
            PendingIntent pending_intent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.app_icon_coloured)
                    .setContentTitle(tickerText)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pending_intent);

            notificationBuilder.setSound(defaultSoundUri);
            notificationManager.notify(notifyID, notificationBuilder.build());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                String NOTIFICATION_CHANNEL_ID = "0";
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, tickerText, NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.setDescription(message);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
                NotificationCompat.Builder notificationBuilder1 = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 1251, intent, PendingIntent.FLAG_ONE_SHOT);
                // The title shows tickerText and the text shows the message, the reverse of the
                // user branch.
                notificationBuilder1.setContentTitle(tickerText)
                        .setSmallIcon(R.drawable.icon_fenranix)
                        .setContentText(message)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_fenranix))
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setContentIntent(pendingIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                notificationManager.notify(0, notificationBuilder1.build());
            }
        } else if (vibrate.equalsIgnoreCase("2")) {
            // Partner branch for role code "2": same flow again, with NavigationPartner as the
            // target activity.
            Log.e(TAG + "notification ", "for Partner");

            // NavigationPartner opens only when the stored role is 2 and a non-empty user id is
            // saved; otherwise the tap goes to SplashScreen.
            if (shaved_shared_preferences.get_user_login() == 2 && !shaved_shared_preferences.get_userid().equalsIgnoreCase("")) {
                intent = new Intent(this, NavigationPartner.class);
            } else {
                intent = new Intent(this, SplashScreen.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sendBroadcast(intent);
            PendingIntent pending_intent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.app_icon_coloured)
                    .setContentTitle(tickerText)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pending_intent);

            notificationBuilder.setSound(defaultSoundUri);
            notificationManager.notify(notifyID, notificationBuilder.build());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                String NOTIFICATION_CHANNEL_ID = "0";
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, tickerText, NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.setDescription(message);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
                NotificationCompat.Builder notificationBuilder1 = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 1251, intent, PendingIntent.FLAG_ONE_SHOT);
                notificationBuilder1.setContentTitle(tickerText)
                        .setSmallIcon(R.drawable.icon_fenranix)
                        .setContentText(message)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_fenranix))
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setContentIntent(pendingIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                // Posted under id 0, the same id used by the user and shop branches, so a partner
                // message replaces any earlier id 0 notification.
                notificationManager.notify(0, notificationBuilder1.build());
            }
        }
    }
}
