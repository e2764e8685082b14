/*
 * Checks that the schedule and notification screens show, row by row, what data.json holds:
 * today's shows sorted by start time, and all notifications newest first. Expected rows are
 * computed from the JSON with Gson, independently of the screens. They are compared with rows(),
 * which reads the texts back by binding each position through the list's own adapter. One check
 * rebinds a used view holder onto a notification with null fields. The last test stops the server
 * and counts finished requests to confirm that both lists stay empty.
 */
package com.garribex.android.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garribex.android.Host;
import com.garribex.android.R;
import com.garribex.android.adapter.NotificationsAdapter;
import com.garribex.android.entity.Notification;
import com.garribex.android.network.NetworkHelper;
import com.garribex.android.utils.DateUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * The relative path resolves against the working directory, so the tests must run from a
     * directory where it exists.
     */
    private static JsonObject data() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/webapi/data.json")), "UTF-8"))
                .getAsJsonObject();
    }

    /** The list's rows once its answer has come, each bound by its adapter, as its texts. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<String> rows(Activity activity, int listId, int expected, int... textIds) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Rows are read only after the adapter holds exactly the expected count, that is, once the
        // answer has been applied.
        Host.until(() -> adapter.getItemCount() == expected);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < expected; i++) {
            // Each row gets a fresh holder of view type 0, bound directly rather than laid out, so
            // rows beyond the screen are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            StringBuilder row = new StringBuilder();
            for (int id : textIds) {
                // Texts are joined with " | ", for example time, name and rj_name give "09:00 to
                // 10:00 | name | rj".
                row.append(row.length() > 0 ? " | " : "").append(((TextView) holder.itemView.findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /**
     * Gives minutes since midnight, for example hour 9 and minute 30 give 570; the value is used
     * both to sort and to rebuild HH:mm.
     */
    private static int minutes(JsonObject show, String time) {
        return show.getAsJsonObject(time).get("hour").getAsInt() * 60 + show.getAsJsonObject(time).get("minute").getAsInt();
    }

    @Test
    public void scheduleListsTodaysShowsByStartTime() throws Exception {
        Host.server();
        List<JsonObject> today = new ArrayList<>();
        for (JsonElement show : data().getAsJsonArray("shows")) {
            // A show airs today when its days array, as JSON text, holds today's short name in
            // quotes, such as "Fri"; the quotes stop a match inside a longer string.
            if (show.getAsJsonObject().getAsJsonArray("days").toString().contains("\"" + DateUtils.getTodaysDay() + "\"")) {
                today.add(show.getAsJsonObject());
            }
        }
        // List.sort is stable, so shows that start at the same minute keep their order from the
        // file.
        today.sort(Comparator.comparingInt(show -> minutes(show, "startTime")));
        List<String> expected = new ArrayList<>();
        for (JsonObject show : today) {
            // For example, 570 and 630 give "09:30 to 10:30" through /60 and %60 with two-digit
            // padding.
            expected.add(String.format("%02d:%02d to %02d:%02d | %s | %s",
                    minutes(show, "startTime") / 60, minutes(show, "startTime") % 60,
                    minutes(show, "endTime") / 60, minutes(show, "endTime") % 60,
                    show.get("showName").getAsString(), show.get("rjName").getAsString()));
        }

        Activity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        assertEquals(expected, rows(schedule, R.id.show_list, expected.size(), R.id.time, R.id.name, R.id.rj_name));
        schedule.findViewById(R.id.backArrow).performClick();
        assertTrue(schedule.isFinishing());
    }

    @Test
    public void notificationsListTheOlderOnesNewestFirstWithTheirDates() throws Exception {
        Host.server();
        List<JsonObject> sent = new ArrayList<>();
        for (JsonElement notification : data().getAsJsonArray("notifications")) {
            sent.add(notification.getAsJsonObject());
        }
        // sentOn strings are compared as text, which orders ISO-8601 instants of one format by
        // time; reversed, this puts the newest first.
        sent.sort(Comparator.comparing((JsonObject n) -> n.get("sentOn").getAsString()).reversed());
        List<String> expected = new ArrayList<>();
        for (JsonObject notification : sent) {
            Date on = Date.from(Instant.parse(notification.get("sentOn").getAsString()));
            expected.add(new SimpleDateFormat(DateUtils.DATE_FORMAT_WITH_DAY).format(on) + " | "
                    + notification.get("title").getAsString() + " | " + notification.get("message").getAsString());
        }

        Activity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertEquals(expected, rows(notifications, R.id.notification_list, expected.size(),
                R.id.timestamp, R.id.title, R.id.detail));

        // A row recycled for a notification with no date, title or message shows none of the last one's.
        RecyclerView list = notifications.findViewById(R.id.notification_list);
        NotificationsAdapter adapter = (NotificationsAdapter) list.getAdapter();
        // Binding position 0 first fills the holder with real texts, so the later bind of position
        // 1 shows whether any stale text survives; this needs at least two notifications.
        NotificationsAdapter.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        Notification bare = adapter.mValues.get(1);
        // These change the adapter's own item in mValues, so the next bind sees the nulls.
        bare.sentOn = null;
        bare.title = null;
        bare.message = null;
        adapter.bindViewHolder(row, 1);
        assertEquals("", row.mDateView.getText().toString() + row.mTitleView.getText() + row.mDetailsView.getText());
        notifications.findViewById(R.id.backArrow).performClick();
        assertTrue(notifications.isFinishing());
    }

    @Test
    public void failedRequestsLeaveTheListsEmpty() throws Exception {
        Host.stopServer();
        try {
            // A one-element array lets the lambda count; one request per screen makes 2.
            int[] finished = {0};
            NetworkHelper.get(RuntimeEnvironment.getApplication()).getRequestQueue()
                    .addRequestFinishedListener(request -> finished[0]++);
            Activity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
            Activity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
            // Waiting for both requests to finish, whether they failed or not, means an empty list
            // is not simply one that is still loading.
            Host.until(() -> finished[0] == 2);
            assertEquals(0, ((RecyclerView) schedule.findViewById(R.id.show_list)).getAdapter().getItemCount());
            assertEquals(0, ((RecyclerView) notifications.findViewById(R.id.notification_list)).getAdapter().getItemCount());
        } finally {
            Host.server();
        }
    }
}
