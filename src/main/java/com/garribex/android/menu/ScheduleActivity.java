/*
 * Shows the broadcast schedule for one day. onCreate sets a ScheduleAdapter on a vertical
 * RecyclerView and then fetches the shows with a GET. The URL ends with the value of
 * DateUtils.getTodaysDay(), so what is listed depends on the day the screen is opened. Parsed Show
 * objects are appended to the adapter's mValues, which is cleared first, and errors are only
 * logged.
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
import com.garribex.android.adapter.ScheduleAdapter;
import com.garribex.android.entity.EnvironmentConfig;
import com.garribex.android.entity.Show;
import com.garribex.android.network.NetworkHelper;
import com.garribex.android.utils.DateUtils;

import org.json.JSONArray;

public class ScheduleActivity extends AppCompatActivity {
    private static final String TAG = ScheduleActivity.class.getSimpleName();
    public View mRootLayout;
    private ImageView mBackArrow;
    ScheduleAdapter mScheduleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        mRootLayout = findViewById(R.id.root_layout);
        mBackArrow = findViewById(R.id.backArrow);
        mBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Set the adapter
        RecyclerView mRecyclerView = findViewById(R.id.show_list);
        Context context = mRecyclerView.getContext();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter must exist before getSchedule runs, because the response is written into its
        // mValues.
        mScheduleAdapter = new ScheduleAdapter(this);
        mRecyclerView.setAdapter(mScheduleAdapter);
        getSchedule();
    }

    private void getSchedule() {
        Log.d(TAG, "getSchedule");

        // The day value is appended directly after the url_schedule path with no separator added
        // here, so that resource string must end where the day belongs.
        String url = EnvironmentConfig.BASE_URL + getString(R.string.url_schedule) + DateUtils.getTodaysDay();
        // Cleared before the request is queued, so a repeated fetch replaces the entries instead
        // of appending a second copy.
        mScheduleAdapter.mValues.clear();
        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, "response = " + response);

                        // Gson maps each array element onto Show by field name; a body that is a
                        // literal null gives null, which the next check skips.
                        Show[] shows = new Gson().fromJson(String.valueOf(response), Show[].class);
                        if (shows != null) {
                            mScheduleAdapter.mValues.addAll(shows);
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
        // Shares the GET retry policy with the notifications screen; an error after the retries is
        // only logged, leaving the list empty.
        request.setRetryPolicy(NetworkHelper.get(this).getVolleyRetryPolicyForGet());
        Log.d(TAG, request.toString());
        NetworkHelper.get(this).getRequestQueue().add(request);
    }
}
