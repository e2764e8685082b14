/*
 * Plain JUnit checks of how the Notification, Time and Show entities order and print themselves.
 * The helpers set only the fields under test. sent() places a notification at a whole hour a
 * number of days from now in the default time zone, so the expected order is stated relative to
 * today: today's notifications oldest first, then older days newest first, with any of today's
 * ahead of any older one.
 */
package com.garribex.android.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class EntityOrderTest {

    /** A notification sent days from today at the given hour. */
    private static Notification sent(int days, int hour) {
        // Days are added first and then the hour and smaller fields are fixed, so sent(0, 1) is
        // 01:00:00.000 today and sent(-1, 12) is noon yesterday.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Notification n = new Notification();
        n.sentOn = c.getTime();
        return n;
    }

    private static Time time(Integer hour, Integer minute, Integer second) {
        Time t = new Time();
        t.hour = hour;
        t.minute = minute;
        t.second = second;
        return t;
    }

    private static Show show(Time start, Time end) {
        Show s = new Show();
        s.startTime = start;
        s.endTime = end;
        return s;
    }

    @Test
    public void notificationsFromTodayComeFirstOldestFirstThenOlderNewestFirst() {
        Notification oneAm = sent(0, 1), twoAm = sent(0, 2);
        Notification yesterday = sent(-1, 12), twoDaysAgo = sent(-2, 12);
        assertTrue(oneAm.compareTo(twoAm) < 0);
        assertTrue(yesterday.compareTo(twoDaysAgo) < 0);
        assertTrue(twoAm.compareTo(yesterday) < 0);
        assertTrue(yesterday.compareTo(twoAm) > 0);
        // A notification with no sentOn compares as equal on either side.
        assertEquals(0, new Notification().compareTo(oneAm));
        assertEquals(0, oneAm.compareTo(new Notification()));

        List<Notification> list = new ArrayList<>(Arrays.asList(twoDaysAgo, twoAm, yesterday, oneAm));
        Collections.sort(list);
        // The shuffled list sorts to one o'clock, two o'clock, yesterday, two days ago.
        assertEquals(Arrays.asList(oneAm, twoAm, yesterday, twoDaysAgo), list);
    }

    @Test
    public void timesOrderByHourThenMinuteAndPrintZeroPadded() {
        assertTrue(time(9, 59, 0).compareTo(time(10, 0, 0)) < 0);
        assertTrue(time(10, 30, 0).compareTo(time(10, 5, 0)) > 0);
        // Seconds are ignored, so 10:05:59 equals 10:05:00, and a null second still prints.
        assertEquals(0, time(10, 5, 59).compareTo(time(10, 5, 0)));
        assertEquals("09:05", time(9, 5, null).getTimeString());
        // A missing hour or minute prints as an empty string.
        assertEquals("", time(null, 5, 0).getTimeString());
        assertEquals("", time(9, null, 0).getTimeString());
    }

    @Test
    public void showsPrintTheirRangeAndOrderByStart() {
        Show morning = show(time(9, 5, 0), time(10, 30, 0));
        assertEquals("09:05 to 10:30", morning.getTimeString());
        assertEquals("", show(time(9, 5, 0), null).getTimeString());
        assertEquals("", show(null, time(10, 30, 0)).getTimeString());
        // Noon ends before the morning show does yet still sorts after it, so only the start time
        // decides the order.
        Show noon = show(time(12, 0, 0), time(8, 0, 0));
        assertTrue(morning.compareTo(noon) < 0);
    }
}
