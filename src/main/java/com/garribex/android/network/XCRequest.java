/*
 * Wraps one JSON API call for Volley. The constructor shows the layout's tagged progress bar.
 * Volley later calls getHeaders, getBody and one of the two parse methods off the main thread, and
 * both parse paths post the hiding of the bar back to the main looper. Parsed bodies reach the
 * listener through deliverResponse. Most failures pick a user message and show it through
 * NetworkHelper before the error goes on to the error listener.
 */
package com.garribex.android.network;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garribex.android.login.RegistrationActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley request that sends a JSON string body and parses every non-empty reply as a JSONObject;
 * an empty reply is delivered as an empty JSONObject. It also shows and hides a progress bar and
 * shows user messages when a request fails. T is cast unchecked, so a listener typed for anything
 * other than JSONObject fails only when it reads the value.
 */
public class XCRequest<T> extends Request<T> {
    private static final String TAG = XCRequest.class.getSimpleName();
    private Context mContext;
    private View mRootLayout;
    private ProgressBar mProgressBar;
    private final Response.Listener<T> mListener;
    /**
     * One map for the life of the request; getHeaders fills it on each call, and put overwrites
     * the values, so repeat calls add nothing.
     */
    private final Map<String, String> headers = new HashMap<>();
    private String mUrl;
    private int mMethod;
    private String mRequestBody;
    private NetworkHelper networkHelper;

    public static final String RESPONSE_MESSAGES = "messages";
    public static final String RESPONSE_DATA = "data";
    public static final String RESPONSE_OAUTH = "accessInfo";

    /** Charset for request. */
    private static final String PROTOCOL_CHARSET = "utf-8";

    /** Content type for request. */
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);


    public XCRequest(String url, Context context, int method, View rootLayout, String requestBody,
                           Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        Log.d(TAG, "XCRequest url = [" + url + "], method = [" + method + "], rootLayout = [" + rootLayout
                + "], requestBody = [" + requestBody + "], listener = [" + listener + "], errorListener = ["
                + errorListener + "]");

        mUrl = url;
        mMethod = method;
        mContext = context;
        mRootLayout = rootLayout;
        mRequestBody = requestBody;
        mListener = listener;

        if (mRootLayout != null) {
            // Only a view under rootLayout whose tag equals "progressbar" is found; without one,
            // no progress is shown and the later hide steps do nothing.
            mProgressBar = mRootLayout.findViewWithTag("progressbar");
            if (mProgressBar != null) {
                // if progress bar exists, start progressbar
                Log.d(TAG, "start progress");
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        networkHelper = NetworkHelper.get(context);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Log.d(TAG, "parseNetworkResponse response=" + response);

        // Volley parses off the main thread, so the view change is posted to the main looper. It
        // is posted before parsing starts, so the bar hides even when parsing fails.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar != null) {
                    Log.d(TAG, "stop progress");
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        try {
            if (response != null) {
                // The charset comes from the Content-Type header; Volley falls back to ISO-8859-1
                // when none is given.
                String strBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                if (!strBody.equalsIgnoreCase("")) {
                    // A body that is not a JSON object, such as a top-level array or an HTML page,
                    // throws here and becomes a ParseError in the catch.
                    return Response.success((T) new JSONObject(strBody),
                            HttpHeaderParser.parseCacheHeaders(response));
                }
                return Response.success((T) new JSONObject(), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // JSON and charset failures both end here, so Volley gets a failed Response instead of
            // an exception.
            return Response.error(new ParseError(e));
        }
        return null;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        Log.d(TAG, "parseNetworkError volleyError = [" + volleyError + "]");

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar != null) {
                    Log.d(TAG, "start progress");
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        // Null when no HTTP reply came back, as with timeouts and lost connections.
        NetworkResponse response = volleyError.networkResponse;
        // Default text for every case not matched below, including a reply whose body is not JSON.
        String message = "Your request was not processed. Please try again later.";
        try {
            Log.d(TAG, "response = " + response);
            if (response != null) {
                // Example: a 400 whose body is {"error":"bad"} parses, returns the error unchanged
                // and shows nothing, leaving the body for the error listener. A 502 with an HTML
                // or empty body throws in the parse below, the catch swallows it, and the generic
                // text is shown.
                String strBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                Log.d(TAG, "strBody = " + strBody);
                Log.d(TAG, "response.statusCode = " + response.statusCode);
                // a JSON error body is passed on silently; any other body shows the generic message
                new JSONObject(strBody);
                return volleyError;
            } else if (volleyError instanceof NetworkError || volleyError instanceof NoConnectionError) {
                message = "You are offline. Please check your internet connection.";
                // Replaces the error, so the error listener sees a plain VolleyError holding the
                // offline text instead of the original type and cause.
                volleyError = new VolleyError("You are offline. Please check your internet connection.");
            } else if (volleyError instanceof TimeoutError) {
                // The TimeoutError itself is returned unchanged; only the shown text differs.
                message = "Connection Timeout. Please check your internet connection.";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows a Snackbar on the root layout when one was given, otherwise a Toast posted to the
        // main looper.
        networkHelper.showMessage(mRootLayout, message);
        return volleyError;
    }

    @Override
    protected void deliverResponse(T response) {
        Log.d(TAG, "deliverResponse");
        // Volley calls this on the main thread with the value built in parseNetworkResponse; the
        // listener must not be null.
        mListener.onResponse(response);
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Log.d(TAG, "getHeaders");
        headers.put(NetworkHelper.CONTENT_TYPE, NetworkHelper.CONTENT_JSON);
        headers.put(NetworkHelper.ACCEPT, NetworkHelper.CONTENT_JSON);

        Log.d(TAG, headers != null ? String.valueOf(headers) : "headers are null");

        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        byte[] body = null;
        try {
            // A null body means the request is sent without one.
            body = mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
        return body;
    }

    /**
     * Posts to the main looper and starts RegistrationActivity. NEW_TASK lets it start from a
     * non-activity context, and together with CLEAR_TASK every activity already in that task is
     * removed first, so Back cannot return to them.
     */
    private void showRegistration(String message) {
        System.out.println("XCRequest.showRegistration");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, RegistrationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            }
        });
    }
}
