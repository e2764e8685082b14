/*
 * Checks that the splash screen waits about one second, then finishes and starts registration when
 * no current user is stored, or the player once a user with an id has been saved in the
 * preferences.
 */
package com.garribex.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garribex.android.Host;
import com.garribex.android.PlayerActivity;
import com.garribex.android.entity.User;
import com.garribex.android.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Advances the main looper in two half-second steps. After the first step nothing may have
     * started yet, and after the second the splash must be finishing, so the launch falls between
     * 500 and 1000 ms of looper time.
     */
    private Intent nextAfterOneSecond(SplashActivity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void opensRegistrationWithoutUserAndPlayerWithOne() {
        // The second launch reads the user saved through these prefs, so the first launch runs
        // before any user is set.
        SharedPrefUtils prefs = Host.prefs();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(RegistrationActivity.class.getName(), nextAfterOneSecond(splash).getComponent().getClassName());

        User user = new User(RuntimeEnvironment.getApplication());
        user.userid = "7";
        prefs.setCurrentUser(user);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PlayerActivity.class.getName(), nextAfterOneSecond(splash).getComponent().getClassName());
    }
}
