/*
 * Robolectric tests of PlayerActivity working with BackgroundSoundService: the status text going
 * through loading, playing and paused, control from the screen, the notification and audio focus,
 * the order of back presses, the volume bar and the drawer menu. Setup does the system's part. It
 * waits for the service intent the activity sends, registers media info for the streaming URL so
 * the shadow media player can prepare it, then builds and starts the service with that intent.
 * Status reads idle the main looper first, since status changes show only after queued work runs.
 */
package com.garribex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garribex.android.entity.User;
import com.garribex.android.menu.AboutActivity;
import com.garribex.android.menu.ContactUsActivity;
import com.garribex.android.menu.NotificationsActivity;
import com.garribex.android.menu.ScheduleActivity;
import com.garribex.android.utils.SharedPrefUtils;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this manager records audio focus requests, abandoned listeners and
     * stream volumes, which the tests read back.
     */
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity player;
    /**
     * Kept so a test can send the running service a further start command, as a second start by
     * the player would.
     */
    private ServiceController<BackgroundSoundService> serviceController;
    private BackgroundSoundService service;
    private Intent serviceIntent;

    /** Opens the player as a signed-in user, then plays the host's part for the service it asks for. */
    @Before
    public void openThePlayerAndStartItsService() throws Exception {
        Host.server();
        User user = Host.signIn("1");
        // signIn has already stored the user, so the name is set and the user stored again; the
        // navigation header shows this name.
        user.name = "Asha";
        SharedPrefUtils.get(app).setCurrentUser(user);
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        player = controller.get();
        // The activity starts the service after setup returns, so the test polls for it. peek
        // leaves the intent queued, and get then takes it.
        Host.until(() -> shadowOf(app).peekNextStartedService() != null);
        serviceIntent = shadowOf(app).getNextStartedService();
        // ShadowMediaPlayer prepares only data sources with registered info. Here the duration is
        // 60000 ms and the preparation delay is 200 ms, which is why statusOnceReady idles 200 ms
        // of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SharedPrefUtils.get(app).getStreamingUrl()),
                new ShadowMediaPlayer.MediaInfo(60000, 200));
        // Start id 1 marks the first start; a later startCommand(0, 2) stands for the player
        // starting the service again.
        serviceController = Robolectric.buildService(BackgroundSoundService.class, serviceIntent).create().startCommand(0, 1);
        service = serviceController.get();
    }

    private String status() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) player.findViewById(R.id.status)).getText().toString();
    }

    /**
     * 200 ms of looper time matches the preparation delay registered in setup, so the stream has
     * reported itself ready.
     */
    private String statusOnceReady() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return status();
    }

    /** Runs the drawer's slide to its end, as the frames that the host draws would. */
    private static boolean drawerOpenOnceSettled(DrawerLayout drawer) {
        // The drawer moves with a scroller, and its movement is otherwise carried on only while
        // frames are drawn. After a second of looper time, one computeScroll call brings it to its
        // end position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void streamsTheStoredSettingsUrlInTheForeground() throws Exception {
        // The stored settings point the stream at the local server's "stream" path, and the
        // service is what the activity started.
        assertEquals(Host.server().baseUrl() + "stream", SharedPrefUtils.get(app).getUrlSettings().streamingUrl);
        assertEquals(BackgroundSoundService.class.getName(), serviceIntent.getComponent().getClassName());
        // Status reads loading before preparation finishes, playing after it, and the progress bar
        // is then gone.
        assertEquals(player.getString(R.string.status_loading), status());
        assertEquals(player.getString(R.string.status_playing), statusOnceReady());
        assertEquals(View.GONE, player.findViewById(R.id.progressBar).getVisibility());

        // The service runs in the foreground with a notification built on the status_bar layout.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.status_bar, notification.contentView.getLayoutId());
        NavigationView navigation = player.findViewById(R.id.nav_view);
        assertEquals("Asha", ((TextView) navigation.getHeaderView(0).findViewById(R.id.name)).getText().toString());

        // A player opened again starts the service again, which releases the stream it was playing.
        MediaPlayer first = service.mPlayer;
        serviceController.startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(player.getString(R.string.status_playing), statusOnceReady());
    }

    @Test
    public void pausesAndPlaysFromTheScreenAndFromTheNotification() {
        statusOnceReady();
        // Pausing also abandons audio focus, and the recorded listener is the service itself.
        player.findViewById(R.id.btn_pause).performClick();
        assertEquals(player.getString(R.string.status_paused), status());
        assertSame(service, shadowOf(audio).getLastAbandonedAudioFocusListener());
        player.findViewById(R.id.btn_play).performClick();
        // Playing again goes through loading until the stream is prepared.
        assertEquals(player.getString(R.string.status_loading), status());
        assertEquals(player.getString(R.string.status_playing), statusOnceReady());

        // Inflates the notification's layout into real views so its buttons can be clicked, firing
        // whatever click actions the service attached to them.
        View bar = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        bar.findViewById(R.id.status_bar_collapse).performClick();
        assertEquals(player.getString(R.string.status_paused), status());
        bar.findViewById(R.id.status_bar_play).performClick();
        assertEquals(player.getString(R.string.status_loading), status());
        assertEquals(player.getString(R.string.status_playing), statusOnceReady());
    }

    @Test
    public void focusLossStopsAndFocusGainPlaysAgain() {
        statusOnceReady();
        // The listener comes from the focus request the service made when playback started.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A transient loss pauses, a gain prepares and plays again, and a permanent loss pauses
        // too.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(player.getString(R.string.status_paused), status());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(player.getString(R.string.status_loading), status());
        assertEquals(player.getString(R.string.status_playing), statusOnceReady());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(player.getString(R.string.status_paused), status());
    }

    @Test
    public void backClosesTheDrawerThenTheFabMenuThenMovesTheTaskBack() {
        DrawerLayout drawer = player.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is open at once, and the fab click then shows the
        // fab menu.
        drawer.openDrawer(GravityCompat.START, false);
        player.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.fabLayout1).getVisibility());
        // Each back press undoes one layer: first the drawer closes while the fab menu stays, then
        // the fab menu hides, and only the third moves the task back rather than finishing.
        player.onBackPressed();
        assertFalse(drawerOpenOnceSettled(drawer));
        assertEquals(View.VISIBLE, player.findViewById(R.id.fabBGLayout).getVisibility());
        player.onBackPressed();
        assertEquals(View.GONE, player.findViewById(R.id.fabBGLayout).getVisibility());
        assertFalse(shadowOf(player).isTaskMovedToBack());
        player.onBackPressed();
        assertTrue(shadowOf(player).isTaskMovedToBack());

        // Destroying the player stops the service.
        controller.destroy();
        assertEquals(BackgroundSoundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void seekBarSetsTheMusicStreamVolume() {
        SeekBar volume = player.findViewById(R.id.sBar);
        // The bar's range equals the music stream's maximum, so progress maps one to one onto
        // volume; for example, with a maximum of 15, progress 14 sets volume 14.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        volume.setProgress(volume.getMax() - 1);
        assertEquals(volume.getMax() - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void drawerHomeClosesItAndTheOtherItemsOpenTheirScreens() {
        DrawerLayout drawer = player.findViewById(R.id.drawer_layout);
        NavigationView navigation = player.findViewById(R.id.nav_view);
        drawer.openDrawer(GravityCompat.START, false);
        // Home only closes the drawer and starts nothing.
        navigation.getMenu().performIdentifierAction(R.id.action_home, 0);
        assertFalse(drawerOpenOnceSettled(drawer));
        assertEquals(null, shadowOf(player).getNextStartedActivity());

        // Item i must start screens[i]. getNextStartedActivity removes each intent it returns, so
        // every check sees only the start caused by its own item.
        int[] items = {R.id.action_schedule, R.id.action_notifications, R.id.action_contactus, R.id.action_about};
        Class<?>[] screens = {ScheduleActivity.class, NotificationsActivity.class, ContactUsActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            navigation.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
