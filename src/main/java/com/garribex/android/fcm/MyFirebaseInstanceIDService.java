/*
 * When Firebase issues a new instance token, builds a User with that token, the installed app
 * version, model name and ANDROID_ID. If SharedPrefUtils holds a current user id, the user is sent
 * as JSON with PUT to the users URL for that id through NetworkHelper's shared Volley queue. The
 * response is only logged. A failure is logged after the retry policy set from NetworkHelper.
 */
package com.garribex.android.fcm;

import android.provider.Settings;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.Gson;
import com.garribex.android.R;
import com.garribex.android.entity.EnvironmentConfig;
import com.garribex.android.entity.User;
import com.garribex.android.network.NetworkHelper;
import com.garribex.android.network.XCRequest;
import com.garribex.android.utils.SharedPrefUtils;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFCMInstanceIDService";

    @Override
    public void onTokenRefresh() {

        // Can be null if no token has been issued yet; it is passed on as is.
        String token = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(token);

    }

    private void sendRegistrationToServer(String token) {

        Log.d(TAG,"sendRegistrationToServer token="+token);
        // The constructor sets only deviceName; the two following steps add the version and the
        // token.
        User userDevice = new User(getApplicationContext());
        userDevice.setAppVersion(getApplicationContext());

        userDevice.deviceId = token;
        // ANDROID_ID identifies the device per app signing key and user, and is sent as the UUID.
        userDevice.deviceUuid = Settings.Secure.getString(
                getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String userId = SharedPrefUtils.get(this).getCurrentUserId();

        // Only signed-in users have a server record to update
        if(userId != null && !userId.isEmpty())
             updateDeviceInfo(userDevice);

    }

    private void updateDeviceInfo(User userDevice){

        Log.d(TAG,"updateDeviceInfo");
        // BASE_URL ends in a slash, so the users path string is appended directly, then the
        // current user id read again from SharedPrefUtils.
        String url = EnvironmentConfig.BASE_URL + getString(R.string.url_users)+ SharedPrefUtils.get(getApplicationContext()).getCurrentUserId();
        Log.d(TAG,"updateDeviceInfo: url="+url);
        Log.d(TAG,"updateDeviceInfo: userDevice="+ userDevice);

        // Gson writes all public fields; null ones, such as location here, are left out by
        // default.
        String data = new Gson().toJson(userDevice);

        XCRequest serializedJsonObjectRequest = new XCRequest<JSONObject>
                (url,
                        this,
                        Request.Method.PUT,
                        null,
                        data,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d(TAG,"response = " + response);

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Log.e(TAG,error.getMessage(),error);

                    }
                }
                );
        // Must be set before the request is queued, or Volley applies its own default policy.
        serializedJsonObjectRequest.setRetryPolicy(NetworkHelper.get(this).getVolleyRetryPolicy());
        Log.d(TAG,serializedJsonObjectRequest.toString());
        // Adding to the queue only schedules the request; this method returns at once and the
        // listeners run later.
        NetworkHelper.get(this).getRequestQueue().add(serializedJsonObjectRequest);

    }

}
