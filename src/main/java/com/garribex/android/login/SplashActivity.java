/*
 * Shows briefly and then routes the app. After a one-second delay it opens RegistrationActivity
 * when SharedPrefUtils holds no current user, or PlayerActivity when one is stored. In either case
 * it finishes itself so Back does not land on the splash.
 */
package com.garribex.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.garribex.android.PlayerActivity;
import com.garribex.android.utils.SharedPrefUtils;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    /**
     * Delay in milliseconds before routing, passed to postDelayed.
     */
    private final int SPLASH_DISPLAY_LENGTH = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigation();
    }




    private void navigation() {
        // The Handler is created on the main thread in onCreate, so run executes there once the
        // delay has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A current user is stored by RegistrationActivity after a successful sign-up, so
                // this null check separates a first run from a returning user.
                if (SharedPrefUtils.get(getApplicationContext()).getCurrentUser() == null) {
                    Intent splashIntent = new Intent(getApplicationContext(), RegistrationActivity.class);
                    splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(splashIntent);
                    finish();
                } else {
                    Intent splashIntent = new Intent(getApplicationContext(), PlayerActivity.class);
                    splashIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(splashIntent);
                    finish();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);

    }
}
