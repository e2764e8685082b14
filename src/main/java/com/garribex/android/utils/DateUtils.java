/*
 * Formats dates, calendars, epoch milliseconds and minute or second counts into display strings,
 * and builds or compares calendar values in the device's default time zone and locale. Each method
 * creates its own SimpleDateFormat or Calendar, so calls share no formatter state. The patterns
 * live in public static fields that are read at call time. Every formatter that takes a Date
 * returns "" for null, and the Calendar overloads convert to a Date through milliseconds and
 * delegate to it. addMinutes, compareTime, getDayOfTheWeek, getMidnight*, getDaysLeft and isAllDay
 * read their arguments directly and need non-null input.
 */
package com.garribex.android.utils;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    /**
     * The pattern fields are not final, so reassigning one changes the output of every method that
     * reads it from then on.
     */
    public static String DATE_TIME_FORMAT_LOG = "EEE, d MMM yyyy HH:mm";

    public static String TIME_FORMAT = "hh:mm:ss a";
    public static String TIME_FORMAT_UI = "h:mm a";
    public static String TIME_FORMAT_HH_MM_A = "hh:mm a";

    public static String DATE_FORMAT = "dd-MMM-yyyy";
    public static String DATE_TIME_FORMAT = "dd-MMM-yy hh:mm a";
    /**
     * Despite its name, this is a 24-hour clock with hours and minutes only, such as "14:05". It
     * is used for today's log times and for epoch times.
     */
    public static String DATE_FORMAT_TO_UI = "HH:mm";

    public static String DATE_FORMAT_WITH_DAY = "EEEE, dd MMM yyyy";
    public static String DATE_FORMAT_ONLY_DATE = "dd-MMM";
    public static String DAY_FORMAT = "EEE";

    /**
     * A date that falls on the current day prints only the time, such as "14:05". Any other day
     * also prints the weekday, day, month and year.
     */
    public static String getTimeForLog(Date date) {
        if(date == null)
            return "";

        if(isToday(date)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_TO_UI);
            return simpleDateFormat.format(date);
        }else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT_LOG);
            return simpleDateFormat.format(date);
        }
    }

    /**
     * Era, year and day-of-year are all compared with the current moment in the default zone, so
     * the same day in another year never matches.
     */
    public static boolean isToday(Date date) {
        if(date == null) {
            return false;
        }
        GregorianCalendar c1 = new GregorianCalendar();
        c1.setTime(date);
        GregorianCalendar c2 = new GregorianCalendar();

        return (c1.get(Calendar.ERA) == c2.get(Calendar.ERA) )&&
                ( c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))&&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static Calendar getDateCalendar(Date date) {
        if(date == null)
            return null;

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return cal;
    }

    /**
     * The result starts from the current moment, and only the hour-of-day and minute are copied
     * from date. Its day, seconds and milliseconds stay those of now: a date at 09:30, read at
     * 14:12:45, gives today at 09:30:45.
     */
    public static Calendar getTimeCalendar(Date date) {
        if(date == null)
            return null;

        Calendar fullCal = Calendar.getInstance();
        fullCal.setTime(date);
        Calendar cal = new GregorianCalendar();

        cal.set(Calendar.HOUR_OF_DAY, fullCal.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, fullCal.get(Calendar.MINUTE));

        return cal;
    }

    /**
     * The formatter is built before the null check, so an invalid pattern throws
     * IllegalArgumentException even when date is null.
     */
    public static String getDateWithFormat(Date date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);

        if(date == null)
            return "";

        return dateFormat.format(date);
    }

    /**
     * Only the instant is carried over, so the text is in the default time zone even when cal has
     * another one. A null cal throws.
     */
    public static String getDateWithFormat(Calendar cal, String format) {
        Date date = new Date();
        date.setTime(cal.getTimeInMillis());
        return getDateWithFormat(date, format);
    }

    /**
     * Under an English locale, this prints something like "05-Mar-24 02:30 PM".
     */
    public static String getReadableDateTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT);

        if (date == null)
            return "";

        return simpleDateFormat.format(date);
    }

    public static String getReadableDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);

        if (date == null)
            return "";

        return simpleDateFormat.format(date);
    }

    public static String getReadableDate(Calendar calendar) {
        Date date = new Date();
        date.setTime(calendar.getTimeInMillis());
        return getReadableDate(date);
    }

    public static String getReadableTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT);

        if (date == null)
            return "";

        return simpleDateFormat.format(date);
    }

    public static String getReadableTimeSmall(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT_UI);

        if (date == null)
            return "";

        return simpleDateFormat.format(date);
    }

    public static String getReadableTimeSmall(Calendar calendar) {
        return getReadableTimeSmall(new Date(calendar.getTimeInMillis()));
    }

    /**
     * epoch is in milliseconds. Unlike getReadableTime(Date), which uses the 12-hour TIME_FORMAT
     * with seconds, this prints 24-hour HH:mm.
     */
    public static String getReadableTime(long epoch) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_TO_UI);
        return simpleDateFormat.format(new Date(epoch));
    }

    public static String getReadableTimeHMA(long epoch) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT_HH_MM_A);
        return simpleDateFormat.format(new Date(epoch));
    }

    /**
     * Gives today at 00:00:00.000. Together with getAllDayEndDate, at 23:59:59.999, it bounds the
     * current day inclusively.
     */
    public static Date getAllDayStartDate() {
        GregorianCalendar startDateCal = new GregorianCalendar();
        startDateCal.set(GregorianCalendar.HOUR_OF_DAY, 0);
        startDateCal.set(GregorianCalendar.MINUTE, 0);
        startDateCal.set(GregorianCalendar.SECOND, 0);
        startDateCal.set(GregorianCalendar.MILLISECOND, 0);

        return startDateCal.getTime();
    }

    public static Date getAllDayEndDate() {
        GregorianCalendar endDateCal = new GregorianCalendar();
        endDateCal.set(GregorianCalendar.HOUR_OF_DAY, 23);
        endDateCal.set(GregorianCalendar.MINUTE, 59);
        endDateCal.set(GregorianCalendar.SECOND, 59);
        endDateCal.set(GregorianCalendar.MILLISECOND, 999);

        return endDateCal.getTime();
    }

    /**
     * Example: 135 gives 2 hours and a remainder of 15, so "2 hours 15 mins". 120 gives "2 hours",
     * and 59 gives "59 mins". The unit is always plural, so 60 gives "1 hours". Null, negative
     * values and anything from 1440 (a full day) upward give "".
     */
    public static String getReadableTimeFromMins(Long mins) {
        if (mins == null || mins < 0) {
            return "";
        }

        if(mins < 60) {
            return mins + " mins";
        }

        if(mins < 24*60) {
            long hour = TimeUnit.MINUTES.toHours(mins);
            String hourStr = hour + " hours";

            return mins%60 > 0 ? (hourStr + " " + (mins%60) + " mins") : hourStr;
        }

        return "";
    }

    /**
     * duration is in seconds and is split by subtracting each larger unit in turn. Example: 3725
     * gives 0 days, 1 hour, 2 minutes and 5 seconds, so "1 hour 2 mins 5 second(s) ", with a
     * trailing space. Zero parts are left out.
     */
    public static String getReadableDuration(Integer duration) {
        if (duration == null) {
            return "";
        }

        if (duration == 0) {
            return "0 seconds";
        }

        String message = "";

        long seconds = duration;
        long days = TimeUnit.SECONDS.toDays(seconds);
        seconds = seconds - TimeUnit.DAYS.toSeconds(days);
        long hours = TimeUnit.SECONDS.toHours(seconds);
        seconds = seconds - TimeUnit.HOURS.toSeconds(hours);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds);
        seconds = seconds - TimeUnit.MINUTES.toSeconds(minutes);
        long second = TimeUnit.SECONDS.toSeconds(seconds);

        StringBuilder stringBuilder = new StringBuilder();

        if(days != 0) {
            message = days + " day(s) ";
            stringBuilder.append(message);
        }

        if (hours != 0) {
            message = hours == 1 ? (hours + " hour ") : (hours + " hours ");
            stringBuilder.append(message);
        }

        if (minutes != 0) {
            message = minutes + " mins ";
            stringBuilder.append(message);
        }

        if (second != 0) {
            message = second + " second(s) ";
            stringBuilder.append(message);
        }

        // The result is also written to standard output.
        System.out.println(stringBuilder.toString());

        return stringBuilder.toString();
    }

    /**
     * Only the time of day of each endpoint is checked, not milliseconds and not whether both fall
     * on the same day. A start at 00:00:00 and an end at 23:59:59 three days later also return
     * true.
     */
    public static boolean isAllDay(Date startDate, Date endDate) {
        GregorianCalendar startDateCal = new GregorianCalendar();
        GregorianCalendar endDateCal = new GregorianCalendar();

        startDateCal.setTime(startDate);
        endDateCal.setTime(endDate);

        return (startDateCal.get(GregorianCalendar.HOUR_OF_DAY) == 0 &&
                startDateCal.get(GregorianCalendar.MINUTE) == 0 &&
                startDateCal.get(GregorianCalendar.SECOND) == 0
                &&
                endDateCal.get(GregorianCalendar.HOUR_OF_DAY) == 23 &&
                endDateCal.get(GregorianCalendar.MINUTE) == 59 &&
                endDateCal.get(GregorianCalendar.SECOND) == 59);
    }

    /**
     * month is 0-based as in Calendar. The year is taken from the current date and printed as two
     * digits after the month name. The day is set to the 1st first, so that a day that the month
     * lacks does not roll over into the next one.
     */
    public static String getMonthName(int month) {
        // DateFormat here is Android's android.text.format.DateFormat, which formats the
        // calendar's own fields.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        CharSequence cs = DateFormat.format("MMMM yy", calendar);

        return cs.toString();
    }

    /**
     * The offset is narrowed with intValue, so values beyond int range wrap. Calendar.add carries
     * overflow into hours and days, and a negative offset moves back.
     */
    public static Date addMinutes(Date date, Long minsOffset) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        cal.add(Calendar.MINUTE, minsOffset.intValue());
        return cal.getTime();
    }

    //returns -1 if firstTime is before lastTime and return +1 if firstTime is after the lastTime and
    //return 0 if both are equal. Hours comparison is done with 24 hr being max
    public static int compareTime(Date firstTime, Date lastTime) {
        // The deprecated Date getters read the hour and minute in the default zone. Seconds and
        // the date itself are ignored, so 09:30:59 on one day and 09:30:00 on another compare as
        // 0.
        Integer firstHour = firstTime.getHours();
        Integer firstMin = firstTime.getMinutes();
        Integer lastHour = lastTime.getHours();
        Integer lastMin = lastTime.getMinutes();

        if(firstHour.compareTo(lastHour) < 0) {
            return -1;
        }else if(firstHour.compareTo(lastHour) > 0) {
            return +1;
        }

        //Same hour, compare the minutes
        else {
            // The sign of the minute comparison decides the result here, so callers should test it
            // as negative, zero or positive.
            return firstMin.compareTo(lastMin);
        }
    }

    /**
     * The result follows Calendar numbering, from SUNDAY = 1 to SATURDAY = 7.
     */
    public static Integer getDayOfTheWeek(Date date) {
        Calendar calendarSelected = new GregorianCalendar();
        calendarSelected.setTimeInMillis(date.getTime());
        return calendarSelected.get(GregorianCalendar.DAY_OF_WEEK);
    }

    /**
     * The second is set to 1, not 0, and the milliseconds are kept from date. The result is
     * 00:00:01.xxx, unlike the 00:00:00.000 of getAllDayStartDate.
     */
    public static Date getMidnightStartTime(Date date) {
        Calendar cal = Calendar.getInstance();

        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 1);

        return cal.getTime();
    }

    /**
     * The milliseconds are kept from date, so the end may fall short of 23:59:59.999.
     */
    public static Date getMidnightEndTime(Date date) {
        Calendar cal = Calendar.getInstance();

        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);

        return cal.getTime();
    }

    /**
     * The checks run in order: today, then tomorrow (the same year and day-of-year as now plus one
     * day), then any instant before now plus seven days, which gives the full weekday name such as
     * "Friday". Everything else gives "Later". Past dates other than today also land in the
     * weekday branch.
     */
    public static String getDaysLeft(Date selectedDate) {
        if(android.text.format.DateUtils.isToday(selectedDate.getTime())) {
            return "Today";
        }

        GregorianCalendar c1 = new GregorianCalendar();
        c1.setTimeInMillis(selectedDate.getTime());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, +1);

        //Check for tomorrow
        if ( (c1.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)) &&
                c1.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
            return "Tomorrow";
        }

        //Check for next 1 week
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.add(Calendar.DATE, +7);
        // Exact instants are compared, so a date seven days ahead at an earlier clock time than
        // now still counts as within the week.
        if(c1.before(nextWeek)) {
            SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
            String weekDay = formatter.format( new Date(c1.getTimeInMillis()));

            return weekDay;
        }
        return "Later";
    }

    /**
     * The abbreviated name of the current weekday, such as "Mon" under an English locale.
     */
    public static String getTodaysDay() {
        return new SimpleDateFormat(DAY_FORMAT).format(new Date());
    }
}
