/*
 * Robolectric tests of the highlights slider on the player screen. They cover the slider opening
 * by itself on first use, advancing every 3 s and wrapping, closing, reopening from its button
 * once seen, its timer stopping when the player is destroyed, and its button hiding when the
 * server lists no images. Each test signs in through Host before the player is built. The first
 * two tests use the shared web API server. The last stops it and serves a directory holding only
 * data.json. Show and hide animations are finished by hand in animate(), since Robolectric draws
 * no frames.
 */
package com.garribex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garribex.android.entity.EnvironmentConfig;
import com.garribex.android.utils.SharedPrefUtils;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class HighlightsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A signed-in user; and Picasso's provider, which Android creates at the app's start. */
    @Before
    public void signIn() {
        // Registered before any activity is built, so image loads made while the player is created
        // find Picasso ready.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Host.signIn clears the preferences store first, so every test starts with the slider not
        // yet seen unless the test sets it.
        Host.signIn("1");
    }

    /**
     * setup() runs create, start and resume. The controller is dropped here, so a test that must
     * destroy the activity builds its own.
     */
    private static PlayerActivity player() {
        return Robolectric.buildActivity(PlayerActivity.class).setup().get();
    }

    /** Runs a view's animation to its end, as the frames that the host draws would. */
    private static void animate(View view) {
        // The first call starts the animation at the current animation time. Idling one second of
        // looper time moves that clock on, so the second call finds the animation past its end and
        // runs its end listener. The last idle runs whatever that listener posted. This relies on
        // the animation lasting under one second.
        Animation animation = view.getAnimation();
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imagesOpenByThemselvesOnFirstUseAdvanceWrapAndClose() throws Exception {
        // Host.server() starts the server once per run and returns the same one on later calls.
        Host.server();
        PlayerActivity player = player();
        ViewPager2 pager = player.findViewById(R.id.viewPagerHighlights);
        // The adapter is set only once the highlights answer has been handled, so the checks below
        // wait for it.
        Host.until(() -> pager.getAdapter() != null);
        // The shipped data yields three pages, and the slider stays hidden until it opens by
        // itself.
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(View.GONE, pager.getVisibility());

        // Three seconds of looper time are enough for the automatic first opening, which also
        // marks the slider as seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.slider_close).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.btn_highlights).getVisibility());
        assertTrue(SharedPrefUtils.get(app).isSliderSeen());

        // Each page shows the stand-in's image, rounded but of its size (64 x 32).
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // Pages are bound asynchronously, so the condition fetches the first page's ImageView
        // again on every poll. The width check tells the loaded 64-pixel bitmap apart from any
        // other drawable.
        Host.until(() -> pages.getChildCount() > 0
                && ((ImageView) pages.getChildAt(0).findViewById(R.id.imageViewHighlights)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) pages.getChildAt(0).findViewById(R.id.imageViewHighlights)).getDrawable()).getBitmap().getWidth() == 64);

        // Pages advance every 3 s, and wrap after the last.
        Host.until(() -> pager.getCurrentItem() == 1);
        // The pager is already on page 1, so the expected order is 2, then 0 after the wrap, then
        // 1. The timer runs on wall-clock time, so each step is timed with
        // System.currentTimeMillis. The 4500 ms limit leaves 1.5 s above the 3 s period for
        // polling.
        for (int page : new int[] {2, 0, 1}) {
            long start = System.currentTimeMillis();
            Host.until(() -> pager.getCurrentItem() == page);
            assertTrue(System.currentTimeMillis() - start < 4500);
        }

        // Closing hides the close button at once, but the pager only after its hide animation
        // ends, hence animate() before the GONE check.
        player.findViewById(R.id.slider_close).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.slider_close).getVisibility());
        animate(pager);
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.btn_highlights).getVisibility());
    }

    @Test
    public void onceSeenItOpensOnlyFromItsButton() throws Exception {
        Host.server();
        // The seen flag is stored before the player is built, so the automatic opening must not
        // happen.
        SharedPrefUtils.get(app).setSliderSeen(true);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity player = controller.get();
        ViewPager2 pager = player.findViewById(R.id.viewPagerHighlights);
        Host.until(() -> pager.getAdapter() != null);
        // Four seconds of looper time is past the 3 s after which the first test saw the slider
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, pager.getVisibility());

        // The button starts a show animation, and the visibility checks hold only after animate()
        // has finished it.
        player.findViewById(R.id.btn_highlights).performClick();
        animate(pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.btn_highlights).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.slider_close).getVisibility());

        // Closing the player stops the pages' timer.
        controller.destroy();
        // Runs anything posted during teardown. The page shown is then recorded, 3.5 s of real
        // time (longer than one 3 s period) pass, and the looper is idled again. The same page
        // means no advance was delivered.
        shadowOf(Looper.getMainLooper()).idle();
        int shown = pager.getCurrentItem();
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, pager.getCurrentItem());
    }

    @Test
    public void noImagesHideTheHighlightsButton() throws Exception {
        // Frees the BASE_URL port for a server with other data. Because stopServer clears the
        // shared field, later tests' Host.server() starts a fresh shared server.
        Host.stopServer();
        Path noImages = Files.createTempDirectory("webapi");
        // Only data.json is copied from the shipped directory, and the server built from it lists
        // no highlight images.
        Files.copy(Paths.get("stubs/webapi/data.json"), noImages.resolve("data.json"));
        WebApiServer server = WebApiServer.start(URI.create(EnvironmentConfig.BASE_URL).getPort(), noImages);
        try {
            PlayerActivity player = player();
            // The slider never opened, so the seen flag stays false.
            Host.until(() -> player.findViewById(R.id.btn_highlights).getVisibility() == View.GONE);
            assertFalse(SharedPrefUtils.get(app).isSliderSeen());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
