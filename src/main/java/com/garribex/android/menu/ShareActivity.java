/*
 * Opens the system share chooser with a plain-text invite ending in the stored playStoreUrl, then
 * finishes at once, so the activity shows no screen of its own.
 */
package com.garribex.android.menu;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garribex.android.R;
import com.garribex.android.utils.SharedPrefUtils;

public class ShareActivity extends AppCompatActivity {
    private static final String TAG = ShareActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty when the settings or the link are missing, so the invite still goes out,
        // just without a link.
        String playStoreUrl = "";
        if (SharedPrefUtils.get(this).getUrlSettings() != null &&
                SharedPrefUtils.get(this).getUrlSettings().playStoreUrl != null &&
                SharedPrefUtils.get(this).getUrlSettings().playStoreUrl != "") {
            playStoreUrl = SharedPrefUtils.get(this).getUrlSettings().playStoreUrl;
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Install Oho Radio from Play/App Store and start rocking! " + playStoreUrl;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_using)));
        // Finishing right after starting the chooser drops this activity from the back stack, so
        // leaving the chooser does not return to a blank screen.
        finish();
    }
}
