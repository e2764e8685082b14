/*
 * Robolectric tests of the push code. A data message posts a notification whose tap opens a dialog
 * with its text on the player. A token refresh sends the device id and token for the signed-in
 * user, checked against the local server's stored record. A refresh without a user queues no
 * request. Setup clears the preferences store and makes sure the shared server runs.
 */
package com.garribex.android.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.garribex.android.Host;
import com.garribex.android.PlayerActivity;
import com.garribex.android.network.NetworkHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.prefs();
        Host.server();
    }

    /**
     * Searches every notification posted through the NotificationManager shadow by title.
     * String.valueOf turns a null title into "null", so posted("") matches only a title that
     * really is empty. If nothing matches, an AssertionError fails the test.
     */
    private Notification posted(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return notification;
            }
        }
        throw new AssertionError("no notification titled " + title);
    }

    @Test
    public void dataMessagePostsANotificationWhoseTapShowsItOnThePlayer() throws Exception {
        Host.signIn("1");
        // The player is open so the tapped notification's dialog has a screen to show on.
        Robolectric.buildActivity(PlayerActivity.class).setup();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("subject", "Tonight");
        data.put("details", "Live concert at eight");
        service.onMessageReceived(new RemoteMessage("sender", data));

        Notification notification = posted("Tonight");
        assertEquals("Live concert at eight", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A later message leaves the earlier notification's own subject and details.
        data.put("subject", "Tomorrow");
        data.put("details", "Morning show at six");
        service.onMessageReceived(new RemoteMessage("sender", data));
        // The first notification is tapped only after the second message arrived, so a dialog with
        // the first details shows each notification kept its own text.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Live concert at eight", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        data.clear();
        // A message with only an action and no subject or details still posts a notification, with
        // empty title and text.
        data.put("action", "1001");
        service.onMessageReceived(new RemoteMessage("sender", data));
        assertEquals("", posted("").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void tokenRefreshPutsTheDeviceOfTheSignedInUser() throws Exception {
        // The user is created on the server directly and its userid read from the JSON answer, so
        // the refresh has an existing record to update.
        HttpURLConnection post = (HttpURLConnection) new URL(Host.server().baseUrl() + "users/").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream body = post.getOutputStream()) {
            body.write("{\"name\":\"Asha\"}".getBytes(StandardCharsets.UTF_8));
        }
        String userid = JsonParser.parseReader(new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("userid").getAsString();
        Host.signIn(userid);
        // A known ANDROID_ID lets the test check the deviceUuid sent with the token.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");

        // The request is sent asynchronously, so the test polls the server's record until deviceId
        // appears. The unchanged name shows that the update keeps earlier fields.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        WebApiServer server = Host.server();
        Host.until(() -> server.user(userid).has("deviceId"));
        JsonObject kept = server.user(userid);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), kept.get("deviceId").getAsString());
        assertEquals("a1b2c3d4", kept.get("deviceUuid").getAsString());
        assertEquals("Asha", kept.get("name").getAsString());
    }

    @Test
    public void tokenRefreshWithoutAUserSendsNothing() {
        List<Request<?>> queued = new ArrayList<>();
        // Records every request added to the app's shared Volley queue. The check runs right after
        // onTokenRefresh returns, with no signed-in user since setup cleared the store, so only
        // requests queued during that call count.
        NetworkHelper.get(app).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.add(request);
            }
        });
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertTrue(queued.isEmpty());
    }
}
