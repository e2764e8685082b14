/*
 * Plays a looping network audio stream from a foreground service, driven by start commands,
 * notification buttons and audio-focus changes. onStartCommand builds a fresh MediaPlayer, posts
 * the notification and calls startMusic, which requests focus, reads the stream URL from
 * SharedPrefUtils and prepares asynchronously; the prepared listener then starts playback. The
 * notification buttons send ACTION_RESUME and ACTION_PAUSE broadcasts, which the inner receiver
 * maps to startMusic and stopMusic. Status broadcasts to PlayerActivity keep its UI in step, and
 * onDestroy undoes what onCreate and onStartCommand set up.
 */
package com.garribex.android;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.garribex.android.entity.Constants;
import com.garribex.android.notifications.PushNotifications;
import com.garribex.android.utils.SharedPrefUtils;

import java.io.IOException;

public class BackgroundSoundService extends Service implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "BackgroundSoundService";
    /**
     * Actions sent by the notification's buttons and matched by MusicServiceBroadCast; each
     * receiver is registered for one of them in onCreate.
     */
    public final static String ACTION_RESUME = "com.garribex.RESUME_MUSIC_ACTION";
    public final static String ACTION_PAUSE = "com.garribex.PAUSE_MUSIC_ACTION";

    /**
     * Last notification built by showNotification.
     */
    Notification status;
    /**
     * Null until the first onStartCommand, then replaced on every start command.
     */
    MediaPlayer mPlayer;
    /**
     * Set in onCreate; startMusic, stopMusic and onDestroy all use it.
     */
    AudioManager am = null;

    /**
     * Two instances of the same receiver class, each registered with a single-action filter, so
     * each only receives its own action although either could handle both.
     */
    BroadcastReceiver resumeBroadcast = new MusicServiceBroadCast();
    BroadcastReceiver pauseBroadcast = new MusicServiceBroadCast();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind()");
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate: ");
        super.onCreate();
        // These registrations must stay paired with the unregisterReceiver calls in onDestroy.
        registerReceiver(resumeBroadcast, new IntentFilter(ACTION_RESUME));
        registerReceiver(pauseBroadcast, new IntentFilter(ACTION_PAUSE));

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Promotes the service as soon as it is created. showNotification later calls
        // startForeground again with FOREGROUND_SERVICE and its own notification.
        startForeground(PushNotifications.NOTIFICATION_ID_PLAYER, PushNotifications.get(getApplicationContext()).getPlayerNotification());
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d(TAG, "onAudioFocusChange: focusChange="+focusChange);
        // A gain goes through startMusic, which re-prepares from the URL rather than resuming.
        // Both losses call stopMusic(false), keeping the focus listener registered so a later
        // AUDIOFOCUS_GAIN can restart playback; other values, such as ducking, are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                startMusic();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                stopMusic(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                stopMusic(false);
                break;
        }
    }

    /**
     * Each start releases the previous MediaPlayer and creates a fresh one. Listeners must be
     * attached before startMusic calls prepareAsync. START_STICKY asks the system to recreate the
     * service after killing it.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        Toast.makeText(this, "starting playback", Toast.LENGTH_SHORT).show();

        // Releasing the old player frees its native resources before the field is overwritten.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setLooping(true); // Set looping
        // Keeps the CPU awake while the stream plays with the screen off.
        mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

        // Tells PlayerActivity playback is resuming before preparation finishes; startMusic sends
        // the same action again once focus is granted.
        Intent resumeIntent = new Intent();
        resumeIntent.setAction(PlayerActivity.PLAYER_ACTION_RESUME);
        sendBroadcast(resumeIntent);

        // Runs once prepareAsync completes: announces the started status, then begins playback.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Intent intent = new Intent();
                intent.setAction(PlayerActivity.PLAYER_STATUS_STARTED);
                sendBroadcast(intent);
                mPlayer.start();
            }
        });

        // Returning false lets MediaPlayer go on to report completion; no completion listener is
        // set, so only the toast is visible.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Toast.makeText(getApplicationContext(), "Error in playback, we'll be back soon!", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        // Posted before startMusic so the service's own notification is in place while the stream
        // prepares.
        showNotification();

        startMusic();
        return START_STICKY;
    }

    @SuppressLint("NewApi")
    private void showNotification() {
        // Custom layout whose play button sends ACTION_RESUME and collapse button sends
        // ACTION_PAUSE back to this service's receivers.
        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.status_bar);

        Intent intent = new Intent(this, PlayerActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent resumeIntent = new Intent();
        resumeIntent.setAction(ACTION_RESUME);
        // Both broadcasts use request code 0, but their different actions keep them as separate
        // PendingIntents, since the action is part of PendingIntent matching.
        PendingIntent resumePendingIntent = PendingIntent.getBroadcast(this, 0, resumeIntent, 0);

        Intent pauseIntent = new Intent();
        pauseIntent.setAction(ACTION_PAUSE);
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(this, 0, pauseIntent, 0);

        views.setOnClickPendingIntent(R.id.status_bar_play,
                resumePendingIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse,
                pausePendingIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext())
                .setCustomContentView(views)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_stat)
                .setContentIntent(pendingIntent);

        NotificationManager mNotifyManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on; the builder must name the channel
        // there or the notification is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1", "Oho Radio", NotificationManager.IMPORTANCE_HIGH);
            builder.setChannelId(channel.getId());

            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotifyManager.createNotificationChannel(channel);
        }
        status = builder.build();

        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE,
                status);
    }

    @Override
    public void onDestroy() {
        // STOP_FOREGROUND_REMOVE exists from Android N; below that the foreground state is left to
        // end with the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
        // mPlayer is null if the service is destroyed before any onStartCommand. stop throws
        // from the error state that a failed preparation leaves, so that is logged and ignored.
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "onDestroy: ", e);
            }



            mPlayer.release();
        }
        // Gives up focus so the system stops calling onAudioFocusChange on a destroyed service.
        am.abandonAudioFocus(this);

        // Pairs with the registrations in onCreate.
        unregisterReceiver(resumeBroadcast);
        unregisterReceiver(pauseBroadcast);
    }


    @Override
    public void onLowMemory() {
        // Only logs; no memory is freed here.
        Log.i(TAG, "onLowMemory()");
    }

    /**
     * Non-static inner class, so it can reach mPlayer, startMusic and stopMusic directly.
     */
    public class MusicServiceBroadCast extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: action="+action);
            // A broadcast without an action is ignored; actions compare case-insensitively.
            if (action != null) {
                if (action.equalsIgnoreCase(ACTION_RESUME)) {

                    // Resumes only if a player exists and is not already playing, so repeated taps
                    // do not restart the stream.
                    if (mPlayer != null && !mPlayer.isPlaying()) {
                        startMusic();
                    }

                } else if (action.equalsIgnoreCase(ACTION_PAUSE)) {
                    // Pauses only a playing player and abandons focus, so focus changes no longer
                    // restart playback after a user pause.
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        stopMusic(true);
                    }
                }
            }


        }

    }

    /**
     * Every call resets the player and prepares the URL from preferences again, so playback
     * restarts at the live stream rather than at a saved position. If focus is denied, it shows a
     * toast and leaves the player as it was.
     */
    private void startMusic() {
        SharedPrefUtils sharedPrefUtils = SharedPrefUtils.get(getApplicationContext());
        String url = sharedPrefUtils.getStreamingUrl();
        Log.i(TAG, "startMusic: url="+url);
        int result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Intent intent = new Intent();
            intent.setAction(PlayerActivity.PLAYER_ACTION_RESUME);
            sendBroadcast(intent);

            try {

                // reset returns the player to the idle state; setDataSource throws
                // IllegalStateException from any other state, such as after stop.
                mPlayer.reset();
                mPlayer.setDataSource(url);
                // Returns at once; playback starts in the OnPreparedListener set in
                // onStartCommand.
                mPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e(TAG, "startMusic: ", e);
                Toast.makeText(getBaseContext(), "Problem in playback", Toast.LENGTH_SHORT).show();
            } catch (IllegalStateException e) {
                Log.e(TAG, "startMusic: ", e);
                Toast.makeText(getBaseContext(), "Problem in playback", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getBaseContext(), "Problem in playback", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the pause status first, then stops the player. A stopped player cannot start again
     * without a new preparation, which startMusic supplies through reset. abandonFocus is true
     * only for a user pause.
     */
    private void stopMusic(boolean abandonFocus) {
        Log.d(TAG, "stopMusic: ");
        Intent intent = new Intent();
        intent.setAction(PlayerActivity.PLAYER_ACTION_PAUSE);
        sendBroadcast(intent);

        if (mPlayer != null) {
            try {
                // stop throws IllegalStateException from the idle or error state, for example
                // before any preparation; that is logged and ignored.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stopMusic: ", e);
            }
        }

        if (abandonFocus) {
            am.abandonAudioFocus(this);
        }

    }
}
