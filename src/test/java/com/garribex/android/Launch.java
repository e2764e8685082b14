/*
 * Opens the screen that SplashActivity starts next, fed by the shared web API server, and prints
 * it; it makes no assertions. One second of looper time lets the splash start its next screen.
 * That screen is built from the recorded intent. The looper is then polled for two seconds of wall
 * time so network answers posted back to it are handled. Finally the visible text of the view tree
 * is printed.
 */
package com.garribex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garribex.android.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start command, not part of the test suite: starts the web API stand-in, opens the
 * app from SplashActivity as a user does, prints the screen that shows, and stops the server.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Host.server();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The splash must start its next activity within one second of looper time, or next is
            // null and the following line fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The class is loaded from the intent's component, so whichever screen the splash
            // picked is built, and it receives that intent with its extras.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Gives the screen's first requests time to be answered.
            long end = System.currentTimeMillis() + 2000;
            // Answers arrive on other threads and are posted to the main looper, so it is idled
            // repeatedly, with short sleeps in between, until the time runs out.
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        } finally {
            // Stopping in finally frees the port even if building or printing a screen throws.
            Host.stopServer();
        }
    }

    /**
     * Walks the tree depth first. A view that isn't VISIBLE is skipped together with its whole
     * subtree. A TextView, including its subclasses, prints its text, or its hint in parentheses
     * when the text is empty. Other views that are not groups print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
