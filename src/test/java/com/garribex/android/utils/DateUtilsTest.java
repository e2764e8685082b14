/*
 * Checks DateUtils' formatting and arithmetic: log times, day bounds and midnights, readable
 * minutes and durations, time-of-day comparison, relative day names and month names. Dates are
 * built relative to the current day with today() and at(), or fixed at friday(), so the checks
 * hold on any run date. Each test runs with the US locale and the framework clock set to the real
 * time, and the locale is restored afterwards.
 */
package com.garribex.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    /**
     * Holds the default locale from before the test so that restoreLocale can put it back.
     */
    private Locale locale;

    /** Robolectric's framework clock starts in 1970; android.text.format needs it at the real now. */
    @Before
    public void useEnglishNamesAndTheRealClock() {
        locale = Locale.getDefault();
        // US English gives the names, such as Fri and Mar, that the expected strings spell out.
        Locale.setDefault(Locale.US);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Today (or days from it) at the given clock time. */
    private static Calendar today(int days, int h, int m, int s, int ms) {
        // Days are added first and then each field is set, giving that clock time on the shifted
        // day in the default time zone.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, s);
        c.set(Calendar.MILLISECOND, ms);
        return c;
    }

    private static Date at(int days, int h, int m) {
        return today(days, h, m, 0, 0).getTime();
    }

    /** Friday 5 March 2021, 14:05:30.123. */
    private static Date friday() {
        Calendar c = Calendar.getInstance();
        // This overload keeps the current milliseconds, so they are set on the next line.
        c.set(2021, Calendar.MARCH, 5, 14, 5, 30);
        c.set(Calendar.MILLISECOND, 123);
        return c.getTime();
    }

    @Test
    public void logTimeShowsTheDateOnlyForOtherDays() {
        // A date today shows only HH:mm; a date on another day adds the weekday, day, month and
        // year.
        assertEquals("", DateUtils.getTimeForLog(null));
        assertEquals("14:05", DateUtils.getTimeForLog(at(0, 14, 5)));
        assertEquals("Fri, 5 Mar 2021 14:05", DateUtils.getTimeForLog(friday()));
        assertFalse(DateUtils.isToday(null));
        assertFalse(DateUtils.isToday(at(-1, 12, 0)));
        // The same day of the year four years back must not count as today, so a check on the day
        // of the year alone would fail here.
        Calendar sameDayOfYear = Calendar.getInstance();
        int day = sameDayOfYear.get(Calendar.DAY_OF_YEAR);
        sameDayOfYear.add(Calendar.YEAR, -4);
        sameDayOfYear.set(Calendar.DAY_OF_YEAR, day);
        assertFalse(DateUtils.isToday(sameDayOfYear.getTime()));
        assertEquals("", DateUtils.getDateWithFormat((Date) null, "HH:mm"));
    }

    @Test
    public void dayBoundsAndMidnights() {
        Date start = DateUtils.getAllDayStartDate();
        Date end = DateUtils.getAllDayEndDate();
        // Day bounds run from 00:00:00.000 to 23:59:59.999 today.
        assertEquals(today(0, 0, 0, 0, 0).getTime(), start);
        assertEquals(today(0, 23, 59, 59, 999).getTime(), end);
        assertTrue(DateUtils.isAllDay(start, end));
        assertFalse(DateUtils.isAllDay(end, start));

        Calendar c = Calendar.getInstance();
        c.setTime(friday());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 1);
        // The midnight start is 00:00:01 and keeps its input's milliseconds, because c keeps
        // friday's 123 ms.
        assertEquals(c.getTime(), DateUtils.getMidnightStartTime(friday()));
        // Starting one second late means the pair no longer counts as all day.
        assertFalse(DateUtils.isAllDay(c.getTime(), end));
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        assertEquals(c.getTime(), DateUtils.getMidnightEndTime(friday()));
    }

    @Test
    public void readableMinutesAndDurations() {
        // 90 minutes splits into 1 hour 30 mins, and whole hours drop the minutes; null, negative
        // values and a full day of 1440 give empty text.
        assertEquals("45 mins", DateUtils.getReadableTimeFromMins(45L));
        assertEquals("1 hours 30 mins", DateUtils.getReadableTimeFromMins(90L));
        assertEquals("2 hours", DateUtils.getReadableTimeFromMins(120L));
        assertEquals("", DateUtils.getReadableTimeFromMins(null));
        assertEquals("", DateUtils.getReadableTimeFromMins(-1L));
        assertEquals("", DateUtils.getReadableTimeFromMins(1440L));

        assertEquals("", DateUtils.getReadableDuration(null));
        assertEquals("0 seconds", DateUtils.getReadableDuration(0));
        // 3725 s is 3600 + 120 + 5, with a trailing space; 90061 s is 86400 + 3600 + 60 + 1, one
        // of each unit.
        assertEquals("1 hour 2 mins 5 second(s) ", DateUtils.getReadableDuration(3725));
        assertEquals("1 day(s) 1 hour 1 mins 1 second(s) ", DateUtils.getReadableDuration(90061));
    }

    @Test
    public void compareTimeUsesHourThenMinuteAndAddMinutesGoesBack() {
        assertEquals(-1, DateUtils.compareTime(at(0, 10, 59), at(0, 11, 0)));
        assertEquals(1, DateUtils.compareTime(at(0, 11, 10), at(0, 11, 5)));
        // Only the hour and then the minute count, so 23:10 yesterday is later than 00:05 today.
        assertEquals(1, DateUtils.compareTime(at(-1, 23, 10), at(0, 0, 5)));
        // Seconds and the date are ignored, so 11:05:40 three days ago equals 11:05.
        assertEquals(0, DateUtils.compareTime(today(-3, 11, 5, 40, 0).getTime(), at(0, 11, 5)));

        // Going back 90 minutes gives a time 5,400,000 ms earlier.
        assertEquals(friday().getTime() - 90 * 60_000L, DateUtils.addMinutes(friday(), -90L).getTime());
    }

    @Test
    public void weekdaysAndMonthNames() {
        Calendar now = Calendar.getInstance();
        // Today gives Today, one day on gives Tomorrow, three days on gives the full weekday name,
        // and ten days on gives Later.
        assertEquals("Today", DateUtils.getDaysLeft(now.getTime()));
        now.add(Calendar.DATE, 1);
        assertEquals("Tomorrow", DateUtils.getDaysLeft(now.getTime()));
        now.add(Calendar.DATE, 2);
        assertEquals(new SimpleDateFormat("EEEE").format(now.getTime()), DateUtils.getDaysLeft(now.getTime()));
        now.add(Calendar.DATE, 7);
        assertEquals("Later", DateUtils.getDaysLeft(now.getTime()));

        assertEquals(new SimpleDateFormat("EEE").format(new Date()), DateUtils.getTodaysDay());
        assertEquals(Integer.valueOf(Calendar.FRIDAY), DateUtils.getDayOfTheWeek(friday()));
        // On the 29th to the 31st, a month without that day must not roll over into the next.
        for (int month = Calendar.JANUARY; month <= Calendar.DECEMBER; month++) {
            // The day is set to 1 before the month, so the target month is never short of the
            // current day.
            Calendar first = Calendar.getInstance();
            first.set(Calendar.DAY_OF_MONTH, 1);
            first.set(Calendar.MONTH, month);
            // The expected text is the full month name with the current two-digit year, for
            // example "March 21".
            assertEquals(new SimpleDateFormat("MMMM yy").format(first.getTime()), DateUtils.getMonthName(month));
        }
    }
}
