/*
 * Holds one Volley request queue for the whole process, plus helpers around it: retry policies, a
 * connectivity check and user messages. The queue is built on the first get() from the context
 * that call stores, and every later call reuses it. isNetworkAvailable and the showMessage methods
 * read whichever context the latest get() stored.
 */
package com.garribex.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

/**
 * Process-wide singleton. Every get() call replaces the stored context with its application
 * context, so no screen is kept alive by it.
 */
public class NetworkHelper {
    private static final String TAG = NetworkHelper.class.getSimpleName();

    public static final String KEY_AUTH = "Authorization";
    public static final String HEADER_AUTH_PRE = "Bearer ";
    public static final String ACCEPT = "Accept";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_JSON = "application/json";
    public static final String KEY_CLIENT_ID = "clientId";

    private static NetworkHelper mInstance;
    private static Context mContext;
    private RequestQueue mRequestQueue;

    private NetworkHelper () {
        mInstance = this;
        // Reads the static mContext, which get() sets before it calls this constructor; in the
        // other order the context would still be null here.
        mRequestQueue = Volley.newRequestQueue(mContext);
    }

    public static NetworkHelper get(Context context){
        mContext = context.getApplicationContext();
        if (mInstance == null) {
            mInstance = new NetworkHelper();
        }
        return mInstance;
    }


    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public void cancelAllRequests() {
        // The filter accepts every request, so every pending and running request in the queue is
        // cancelled, whatever its tag.
        mRequestQueue.cancelAll(
                new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });
    }

    /**
     * Allows one attempt with a 30 second timeout; with zero retries the backoff multiplier never
     * takes effect. Each call returns a new policy, so requests do not share retry state.
     */
    public DefaultRetryPolicy getVolleyRetryPolicy() {
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        return retryPolicy;
    }

    public DefaultRetryPolicy getVolleyRetryPolicyForGet() {
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        return retryPolicy;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a network that is still connecting
        // counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * With a view, the message shows as a short Snackbar on it. Without one, it is posted to the
     * main looper as a Toast on the application context, so that branch can be called from any
     * thread.
     */
    public void showMessage(View snackbarView, final String message) {
        if (snackbarView != null) {
            Snackbar.make(snackbarView, message, Snackbar.LENGTH_SHORT).show();
        } else {
            // if called from background thread and not passing snackbarView
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    public void showMessage(final String message) {
        showMessage(null, message);
    }

    public void showMessage(View snackbarView, int resourceStringId) {
        // Resolves the string through the stored application context before showing it.
        showMessage(snackbarView, mContext.getString(resourceStringId));
    }
}
