package com.garribex.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garribex.android.entity.EnvironmentConfig;
import com.garribex.android.entity.User;
import com.garribex.android.utils.SharedPrefUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import webapi.WebApiServer;

/**
 * Plays the host's part for the tests: the web API stand-in at EnvironmentConfig.BASE_URL, a
 * clean preferences file, and the main looper run until an answer has arrived.
 */
public final class Host {
    private static WebApiServer server;

    /** Starts the stand-in with its shipped data once per run, at the port of BASE_URL. */
    public static WebApiServer server() throws IOException {
        if (server == null) {
            server = WebApiServer.start(URI.create(EnvironmentConfig.BASE_URL).getPort(), Paths.get("stubs/webapi"));
        }
        return server;
    }

    /** Takes the stand-in down, as when the server can't be reached; server() starts it again. */
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The app's singletons outlive a test, so each test starts from an empty store. */
    public static SharedPrefUtils prefs() {
        SharedPrefUtils prefs = SharedPrefUtils.get(RuntimeEnvironment.getApplication());
        prefs.clearSharedPreferences();
        return prefs;
    }

    /** Stores a signed-in user with this userid in an empty store, as sign-up would. */
    public static User signIn(String userid) {
        User user = new User(RuntimeEnvironment.getApplication());
        user.userid = userid;
        prefs().setCurrentUser(user);
        return user;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
