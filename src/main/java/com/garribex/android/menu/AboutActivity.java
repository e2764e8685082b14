/*
 * Displays a static about screen whose back arrow acts like the system Back key, and justifies the
 * description text on platforms that support it.
 */
package com.garribex.android.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garribex.android.R;

public class AboutActivity extends AppCompatActivity {
    private static final String TAG = AboutActivity.class.getSimpleName();
    private View mRootLayout;
    private ImageView mBackArrow;
    private TextView mDescView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mRootLayout = findViewById(R.id.root_layout);
        mDescView = findViewById(R.id.text);

        mBackArrow = findViewById(R.id.backArrow);
        mBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Inter-word justification exists only from API 26 (Android O); older devices keep the
        // alignment set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mDescView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    private void openUrlInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
}
