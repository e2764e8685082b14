/*
 * Robolectric tests of sign-up in RegistrationActivity. They cover success with a location fix, a
 * geocoded address and a push token, followed by the player; validation errors; a failed request,
 * then a retry against a server that answers success with no body; and a denied location
 * permission. GeocoderWithAddress replaces the geocoder to answer a fixed address and record the
 * thread that asked. Each test clears the preferences store and makes sure the shared server runs.
 * The failure test stops that server and restarts it in finally.
 */
package com.garribex.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garribex.android.Host;
import com.garribex.android.PlayerActivity;
import com.garribex.android.R;
import com.garribex.android.entity.EnvironmentConfig;
import com.garribex.android.entity.User;
import com.garribex.android.utils.SharedPrefUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    /** The host's geocoder, answering one address line for any place, on the thread that asks. */
    @Implements(Geocoder.class)
    public static class GeocoderWithAddress {
        /**
         * Written on the thread that geocodes and read by the test thread, hence volatile. It is
         * static because the test never holds the shadow instance.
         */
        static volatile Thread asking;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates and maxResults are ignored: any place gets the same single address
            // line.
            asking = Thread.currentThread();
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "12 Harbour Road");
            return Collections.singletonList(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Clearing the store means no current user from an earlier test can skip or alter sign-up.
        Host.prefs();
        Host.server();
    }

    private static RegistrationActivity open() {
        return Robolectric.buildActivity(RegistrationActivity.class).setup().get();
    }

    private static void signUp(RegistrationActivity activity, String name, String number) {
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.contact_number)).setText(number);
        activity.findViewById(R.id.sign_up_button).performClick();
    }

    /**
     * Idles first so a snackbar queued by the last action has been shown, then collects the text
     * of every snackbar in the window.
     */
    private static List<String> snackbars(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collectSnackbars(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectSnackbars(View view, List<String> texts) {
        // Matches the Material snackbar text id; a matching view's children are not searched.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSnackbars(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    @Config(shadows = GeocoderWithAddress.class)
    public void signsUpWithLocationAddressAndTokenThenOpensThePlayer() throws Exception {
        // Permission and a last known GPS fix at 12.5, 77.25 are set before the activity is built,
        // so it can read them when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(77.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
        RegistrationActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The address is looked up off the main thread, which stays free meanwhile.
        Host.until(() -> GeocoderWithAddress.asking != null);
        assertNotSame(Looper.getMainLooper().getThread(), GeocoderWithAddress.asking);
        GeocoderWithAddress.asking.join();
        // The spaces around the name are trimmed, since both the server and the saved user hold
        // "Asha".
        signUp(activity, " Asha ", "9876543210");
        // While the request is in flight the progress bar, found by its tag, is shown and the
        // button is disabled, and both revert once the activity finishes.
        View progress = activity.getWindow().getDecorView().findViewWithTag("progressbar");
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(activity.findViewById(R.id.sign_up_button).isEnabled());

        Host.until(activity::isFinishing);
        assertEquals(View.GONE, progress.getVisibility());
        User saved = SharedPrefUtils.get(app).getCurrentUser();
        JsonObject kept = Host.server().user(saved.userid);
        assertEquals("Asha", kept.get("name").getAsString());
        assertEquals("9876543210", kept.get("mob").getAsString());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), kept.get("deviceId").getAsString());
        JsonObject location = kept.getAsJsonObject("location");
        // The server's field is spelled lattitude, and both coordinates arrive in their plain
        // decimal form.
        assertEquals("12.5", location.get("lattitude").getAsString());
        assertEquals("77.25", location.get("longitude").getAsString());
        assertEquals("12 Harbour Road", location.get("address").getAsString());
        assertEquals("Asha", saved.name);
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // One location listener is registered while the activity lives, and destroying it removes
        // that listener.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        controller.destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void emptyNumberOrNameShowsItsErrorAndSendsNothing() {
        RegistrationActivity activity = open();
        // An empty number gives error_no_contact and focuses the number field. A name of only
        // spaces gives error_invalid_name and focuses the name field. Neither starts a request,
        // leaves the button disabled or finishes the activity.
        signUp(activity, "Asha", "");
        assertTrue(snackbars(activity).contains(activity.getString(R.string.error_no_contact)));
        assertTrue(activity.findViewById(R.id.contact_number).isFocused());

        signUp(activity, "   ", "9876543210");
        assertTrue(snackbars(activity).contains(activity.getString(R.string.error_invalid_name)));
        assertTrue(activity.findViewById(R.id.name).isFocused());
        assertTrue(activity.findViewById(R.id.sign_up_button).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedSignUpEnablesTheButtonAgainAndAnEmptyAnswerThenSignsUp() throws Exception {
        // With no server on the port the request fails, so the button is enabled again, the
        // offline snackbar shows and no user is stored.
        Host.stopServer();
        HttpServer empty = null;
        try {
            RegistrationActivity activity = open();
            signUp(activity, "Asha", "9876543210");
            View button = activity.findViewById(R.id.sign_up_button);
            Host.until(button::isEnabled);
            Host.until(() -> snackbars(activity).contains("You are offline. Please check your internet connection."));
            assertNull(SharedPrefUtils.get(app).getCurrentUser());
            assertFalse(activity.isFinishing());

            // A server that answers success with no body has taken the user.
            empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    URI.create(EnvironmentConfig.BASE_URL).getPort()), 0);
            empty.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            empty.start();
            button.performClick();
            Host.until(activity::isFinishing);
            assertEquals("Asha", SharedPrefUtils.get(app).getCurrentUser().name);
        } finally {
            if (empty != null) {
                empty.stop(0);
            }
            // Host.server() starts the shared server again because stopServer cleared it, so later
            // tests find it running.
            Host.server();
        }
    }

    @Test
    public void deniedLocationIsExplainedAskedAgainAndLeftOut() throws Exception {
        RegistrationActivity activity = open();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        // The activity asks for fine location as soon as it opens.
        assertEquals(location[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The result is delivered directly as a denial, which shows the "Permission denied"
        // snackbar.
        activity.onRequestPermissionsResult(1, location, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(snackbars(activity).contains("Permission denied"));

        // With the rationale flag set, a fresh activity explains with a dialog before asking, and
        // asks only after its positive button is clicked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(location[0], true);
        RegistrationActivity again = open();
        assertNull(shadowOf(again).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(location[0], shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);

        // Sign-up still succeeds with no location granted; the stored record then has no location
        // object, and a five-digit number is accepted.
        signUp(again, "Ravi", "12345");
        Host.until(again::isFinishing);
        JsonObject kept = Host.server().user(SharedPrefUtils.get(app).getCurrentUser().userid);
        assertEquals("Ravi", kept.get("name").getAsString());
        assertFalse(kept.has("location"));
    }
}
