/*
 * Builds two kinds of notification from the shared static context that get() stores. The ongoing
 * player notification is returned for the caller to post. Message notifications are posted here
 * under a random id. Tapping the player notification opens PlayerActivity, and its Play and Pause
 * buttons send broadcasts with PlayerActivity's resume and pause actions. Tapping a message
 * notification sends a broadcast that carries the subject and details. On Android O and later,
 * both methods register channel "1" and attach it to the builder before building.
 */
package com.garribex.android.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garribex.android.PlayerActivity;
import com.garribex.android.R;

import java.util.Random;

public class PushNotifications {
    private static final String TAG = PushNotifications.class.getSimpleName();
    private static PushNotifications mInstance;
    private static Context mContext;

    public final static int NOTIFICATION_ID_PLAYER = 1;
    public final static String SUBJECT = "com.garribex.SUBJECT";
    public final static String DETAILS = "com.garribex.DETAILS";

    private PushNotifications() {
    }

    public static PushNotifications get(Context context) {
        // Stores the context exactly as passed, not its application context; each later get()
        // replaces it for every caller.
        mContext = context;
        if (mInstance == null) {
            mInstance = new PushNotifications();
        }
        return mInstance;
    }

    public Notification getPlayerNotification() {
        Log.d(TAG, "PushNotifications.getPlayerNotification");
        Intent intent = new Intent(mContext, PlayerActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                mContext,
                0,  // request code
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT  // If the intent matches the existing intent, replace it with the new Intent.
        );

        // No component is set, so this is an implicit broadcast that reaches only receivers
        // registered for PLAYER_ACTION_RESUME.
        Intent playIntent = new Intent();
        playIntent.setAction(PlayerActivity.PLAYER_ACTION_RESUME);
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(
                mContext,
                0,  // request code
                playIntent,
                0
        );

        Intent stopIntent = new Intent();
        stopIntent.setAction(PlayerActivity.PLAYER_ACTION_PAUSE);
        // Play and Pause both use request code 0 but differ in action, so Android keeps them as
        // two distinct PendingIntents rather than merging them.
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(
                mContext,
                0,  // request code
                stopIntent,
                0
        );

        // Ongoing, so the user cannot swipe it away, and silent; killPlayerNotification removes it
        // only if the caller posted it under NOTIFICATION_ID_PLAYER.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_stat)
                .setColor(mContext.getResources().getColor(R.color.colorAccent))
                .setContentTitle(mContext.getString(R.string.tagline))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mContext.getString(R.string.tagline)))
                .addAction(R.drawable.play, "Play", playPendingIntent)
                .addAction(R.drawable.stop, "Pause", stopPendingIntent)
                .setOngoing(true)
                .setSound(null)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);

        // Get an instance of NotificationManager

        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Oho Radio";
            // Create the channel for the notification
            NotificationChannel mChannel = new NotificationChannel("1", name, NotificationManager.IMPORTANCE_HIGH);

            // Set the Notification Channel for the notification.
            notificationBuilder.setChannelId(mChannel.getId());

            // Public lockscreen visibility shows the full title and buttons on the lock screen.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Create the channel for the notification
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // Returned without being posted; the caller decides when and under which id to show it.
        return notificationBuilder.build();
    }

    /**
     * Cancels id 1 only; message notifications use ids from 1000 upward, so they stay on screen.
     */
    public void killPlayerNotification() {
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(PushNotifications.NOTIFICATION_ID_PLAYER);
    }

    public void sendNotification(String subject, String details) {
        Log.d(TAG, "PushNotifications.sendNotification subject=" + subject + ", details="+details);
        // No component is set, so when the notification is tapped only receivers registered for
        // FCM_NOTIFICATION_RECD get this broadcast.
        Intent intent = new Intent();
        intent.putExtra(SUBJECT, subject);
        intent.putExtra(DETAILS, details);
        intent.setAction(PlayerActivity.FCM_NOTIFICATION_RECD);

        Random r = new Random();
        // These ids can never equal NOTIFICATION_ID_PLAYER. If two messages draw the same id, the
        // later notify() replaces the earlier notification.
        int notificationId = r.nextInt(9999 - 1000) + 1000; // Random notification id between 1000 and 9998

        // The notification id is also the request code, so each notification keeps its own
        // extras; FLAG_UPDATE_CURRENT only replaces those of a notification that it replaces.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                mContext,
                notificationId /* Request code */,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // System default notification sound; on Android O and later the channel's own sound
        // settings apply instead.
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes it once it is tapped; PRIORITY_HIGH only matters before Android O,
        // where channels do not exist.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_stat)
                .setColor(mContext.getResources().getColor(R.color.colorAccent))
                .setContentTitle(subject)
                .setContentText(details)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(details))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Same channel id "1" as the player notification, so both kinds of notification share
            // one channel.
            CharSequence name = "Oho Radio";
            // Create the channel for the notification
            NotificationChannel mChannel = new NotificationChannel("1", name, NotificationManager.IMPORTANCE_DEFAULT);

            // Set the Notification Channel for the notification.
            notificationBuilder.setChannelId(mChannel.getId());

            // Create the channel for the notification
            notificationManager.createNotificationChannel(mChannel);
        }

        // Posted under the random id, so each message usually gets its own entry beside the player
        // notification.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

}
