/*
 * Lists notifications fetched from the server. onCreate sets a NotificationsAdapter on a vertical
 * RecyclerView and then requests the list with a GET. Gson parses the response array into
 * Notification objects, which are appended to the adapter's mValues; that list is cleared just
 * before each request. Failures are only logged, so on an error the list stays empty.
 */
package com.garribex.android.menu;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.garribex.android.R;
import com.garribex.android.adapter.NotificationsAdapter;
import com.garribex.android.entity.EnvironmentConfig;
import com.garribex.android.entity.Notification;
import com.garribex.android.network.NetworkHelper;

import org.json.JSONArray;

public class NotificationsActivity extends AppCompatActivity {
    private static final String TAG = NotificationsActivity.class.getSimpleName();
    public View mRootLayout;
    private ImageView mBackArrow;
    NotificationsAdapter mNotificationsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        mRootLayout = findViewById(R.id.root_layout);
        mBackArrow = findViewById(R.id.backArrow);
        mBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Set the adapter
        RecyclerView mRecyclerView = findViewById(R.id.notification_list);
        Context context = mRecyclerView.getContext();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter must exist before getNotifications runs, because the response is written
        // into its mValues.
        mNotificationsAdapter = new NotificationsAdapter(this);
        mRecyclerView.setAdapter(mNotificationsAdapter);
        getNotifications();
    }

    private void getNotifications() {
        Log.d(TAG, "getNotifications");

        String url = EnvironmentConfig.BASE_URL + getString(R.string.url_notifications);

        // Cleared before the request is queued, so calling this again does not append a second
        // copy of the entries.
        mNotificationsAdapter.mValues.clear();
        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, "response = " + response);

                        // Turns the JSONArray back into text and lets Gson map each element onto
                        // Notification by field name; a body that is a literal null gives null,
                        // which the next check skips.
                        Notification[] notifications = new Gson().fromJson(String.valueOf(response), Notification[].class);
                        if (notifications != null) {
                            mNotificationsAdapter.mValues.addAll(notifications);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Log.e(TAG, error.getMessage(), error);
                    }
                });
        // Uses the helper's retry policy for GETs, separate from the getVolleyRetryPolicy used for
        // the registration POST.
        request.setRetryPolicy(NetworkHelper.get(this).getVolleyRetryPolicyForGet());
        Log.d(TAG, request.toString());
        // The request runs asynchronously on the shared queue; onCreate returns before any entries
        // arrive.
        NetworkHelper.get(this).getRequestQueue().add(request);
    }
}
