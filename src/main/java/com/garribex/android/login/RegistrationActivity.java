/*
 * Collects a user's name and contact number, adds the device's last known location and a Firebase
 * token, and registers the user with the server through a POST. onCreate wires the sign-up button
 * and starts the location-permission check. Once permission is held, getLocation fills
 * mRegistration.location and starts a background address lookup. A sign-up click copies the form
 * fields into the same mRegistration, validates them and posts it as JSON. On success the server's
 * userid is merged in, the user is saved through SharedPrefUtils, and PlayerActivity replaces this
 * screen. Location is optional: a denial or a late fix still lets registration go ahead without
 * it.
 */
package com.garribex.android.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garribex.android.PlayerActivity;
import com.garribex.android.R;
import com.garribex.android.entity.Constants;
import com.garribex.android.entity.EnvironmentConfig;
import com.garribex.android.entity.User;
import com.garribex.android.network.NetworkHelper;
import com.garribex.android.network.XCRequest;
import com.garribex.android.utils.SharedPrefUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the click listener for the sign-up button and receives the result of the location
 * permission request.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = RegistrationActivity.class.getSimpleName();

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 1;

    /**
     * Both stay null until getLocation runs, which happens only once location permission is held;
     * onDestroy relies on that null to skip unregistering.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;


    private LinearLayout mRootLayout;
    private Button mSignUpButton;

    private EditText mNameView;
    private EditText mContactNumberView;

    /**
     * Filled in piecemeal: location from the last-location callback, and name, mob and deviceId on
     * each sign-up click. Location is left unset if no fix has arrived by the time the user signs
     * up, and its address if the lookup has not finished.
     */
    private User mRegistration = new User(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        mRootLayout = findViewById(R.id.root_layout);
        mNameView = findViewById(R.id.name);
        mContactNumberView = findViewById(R.id.contact_number);
        mSignUpButton = findViewById(R.id.sign_up_button);
        mSignUpButton.setOnClickListener(this);

        // Called last so the views, including mRootLayout used by the permission snackbars, are
        // already bound.
        checkLocationPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The updates registered in getLocation would otherwise outlive this screen.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Has three outcomes: with permission already held it reads the location at once; otherwise it
     * asks the system, going first through an explanatory dialog when the platform says a
     * rationale should be shown. In both request paths the answer arrives later in
     * onRequestPermissionsResult, not here.
     */
    private void checkLocationPermission() {
        System.out.println("RegistrationActivity.checkLocationPermission");
        // Permission is not granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            System.out.println("RegistrationActivity.checkLocationPermission permission not given");
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                System.out.println("RegistrationActivity.checkLocationPermission showing rationale");
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CustomDialog))
                        .setTitle("Location Permission Needed")
                        .setMessage("Just to let us know your needs better, please share your location")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(RegistrationActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        PERMISSION_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                System.out.println("RegistrationActivity.checkLocationPermission getting location permission");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSION_REQUEST_LOCATION);
                // PERMISSION_REQUEST_LOCATION is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        } else {
            // Permission has already been granted
            System.out.println("RegistrationActivity.checkLocationPermission permission present");
            getLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only PERMISSION_REQUEST_LOCATION is handled; any other code does nothing here.
        switch (requestCode) {
            case PERMISSION_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted
                    Snackbar.make(mRootLayout, "Permission granted", Snackbar.LENGTH_SHORT).show();
                    getLocation();
                } else {
                    // Permission denied
                    Snackbar.make(mRootLayout, "Permission denied", Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Registers for continuous high-accuracy updates and separately asks for the last known fix.
     * Only the last-known fix is stored in mRegistration; the continuous updates are only logged.
     * Callers must hold ACCESS_FINE_LOCATION first, and both callers check for it.
     */
    private void getLocation() {
        Log.d(TAG, "getLocation: ");

        Log.d(TAG, "getLocation: -------------------------------------------------------------------------------");
        Log.d(TAG, "getLocation: *******************************************************************************");
        Log.d(TAG, "getLocation: -------------------------------------------------------------------------------");

        LocationRequest locationRequest = LocationRequest.create();
        // Intervals are in milliseconds, so 1 asks for updates as often as the provider can
        // deliver them.
        locationRequest.setInterval(1);
        locationRequest.setFastestInterval(1);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Kept in a field so that onDestroy can pass this same instance to removeLocationUpdates.
        locationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult result) {
                Log.d(TAG, "onLocationResult: " + result);
                if (result == null) {
                    return;
                }
                for (Location location : result.getLocations()) {
                    if (location != null)
                        Log.d(TAG, "onLocationResult: location=" + location);
                }
            }
        };

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // A null Looper makes the callbacks run on the calling thread's looper, which here is the
        // main thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);

        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {

                            // A fresh entity Location is built on each success; coordinates are
                            // kept as decimal strings, e.g. latitude 12.9716 is stored as
                            // "12.9716".
                            mRegistration.location = new com.garribex.android.entity.Location();
                            mRegistration.location.lattitude = String.valueOf(location.getLatitude());
                            mRegistration.location.longitude = String.valueOf(location.getLongitude());
                            Log.d(TAG, "onSuccess: 1mRegistration=" + mRegistration);

                            // The lookup can wait on the network, so it runs off the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Geocoder geocoder = new Geocoder(RegistrationActivity.this, Locale.getDefault());
                                    List<Address> addresses = null;
                                    try {
                                        // Asks for at most one match, so addresses holds zero or
                                        // one entry.
                                        addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                                    } catch (Exception e) {
                                        Log.e("", "Error in getting address for the location");
                                    }
                                    // Both a failure and no match store "Unknown", so address is
                                    // null only while the lookup runs.
                                    if (addresses == null || addresses.size() == 0) {
                                        Log.e("", "No address found for the location");
                                        mRegistration.location.address = "Unknown";
                                    } else {
                                        Address address = addresses.get(0);
                                        StringBuffer addressDetails = new StringBuffer();

                                        addressDetails.append(address.getAddressLine(0));

                                        mRegistration.location.address = addressDetails.toString();
                                    }

                                }
                            }).start();
                        }
                        // Runs whether or not a fix arrived, and without waiting for the address
                        // thread, so the address in this log may not be filled in yet.
                        Log.d(TAG, "onSuccess: 2mRegistration=" + mRegistration);

                    }
                });

    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");

        // Identity check against the sign-up button, so no other view can start a registration
        // through this listener.
        if (v == mSignUpButton) {
            // Fills mRegistration before validating, because validateForm reads mRegistration and
            // not the views.
            populateRegistration();
            if (validateForm()) {
                registerUser();
            }
        }
    }

    /**
     * The request body is mRegistration serialized by Gson, with Date fields formatted by
     * Constants.JSON_DATE_FORMAT. The button is disabled while the request is in flight and
     * re-enabled only on error, because success finishes the activity.
     */
    private void registerUser() {
        Log.d(TAG, "registerUser");

        String url = EnvironmentConfig.BASE_URL + getString(R.string.url_users);

        Log.d(TAG, "user data :" + new GsonBuilder().setDateFormat(Constants.JSON_DATE_FORMAT).create().toJson(mRegistration));


        XCRequest<JSONObject> request = new XCRequest<>(
                url,
                this,
                Request.Method.POST,
                mRootLayout,
                new GsonBuilder().setDateFormat(Constants.JSON_DATE_FORMAT).create().toJson(mRegistration),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //store userID to shared preferences only once, when registered for the first time
                        Log.d(TAG, "response = " + response);
                        // Only userid is taken from the response; the rest of the saved user is
                        // the locally built mRegistration, including its location and device
                        // token.
                        User userToBeSaved = new Gson().fromJson(String.valueOf(response), User.class);
                        mRegistration.userid = userToBeSaved.userid;
                        // Saving a current user is what makes SplashActivity route past this
                        // screen on later launches.
                        SharedPrefUtils.get(getBaseContext()).setCurrentUser(mRegistration);
                        Log.d(TAG, "registerUser.onResponse: saved user=" + SharedPrefUtils.get(getBaseContext()).getCurrentUser());
                        launchNextActivity();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Log.e(TAG, error.getMessage(), error);
                        mSignUpButton.setEnabled(true);
                    }
                });
        request.setRetryPolicy(NetworkHelper.get(this).getVolleyRetryPolicy());
        // Disabled before queuing so that a second tap cannot post a duplicate registration while
        // the first one is pending.
        mSignUpButton.setEnabled(false);
        Log.d(TAG, request.toString());
        NetworkHelper.get(this).getRequestQueue().add(request);

    }

    /**
     * Runs on every click, so name and mob are overwritten each time; deviceId changes only if
     * fetching the token does not throw.
     */
    private void populateRegistration() {
        mRegistration.name = mNameView.getText().toString().trim();
        // A field holding only spaces passes this check and becomes "" after trimming, which
        // validateForm then rejects, as it rejects an emptied field.
        if(!mContactNumberView.getText().toString().equalsIgnoreCase(""))
            mRegistration.mob = mContactNumberView.getText().toString().trim();
        else
            mRegistration.mob = null;

        // A failure is printed and ignored, so deviceId keeps whatever it held before and
        // registration still goes ahead.
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("Firbase id login", "Refreshed token obtained");
            mRegistration.deviceId = refreshedToken;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the name, then mob, and reports only the first empty one, focusing its view. Returns
     * true when both are non-empty; the number's format is not checked.
     */
    private boolean validateForm() {
        if (mRegistration.name == null || mRegistration.name.equalsIgnoreCase("")) {
            Snackbar.make(mRootLayout, R.string.error_invalid_name, Snackbar.LENGTH_SHORT).show();
            mNameView.requestFocus();
            return false;
        }

        if (mRegistration.mob == null || mRegistration.mob.equalsIgnoreCase("")) {
            Snackbar.make(mRootLayout, R.string.error_no_contact, Snackbar.LENGTH_SHORT).show();
            mContactNumberView.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * finish() removes the registration screen so that Back from PlayerActivity does not return
     * here.
     */
    private void launchNextActivity() {
        Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);

        // Don't start a new instance if the activity is already at the top of the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
