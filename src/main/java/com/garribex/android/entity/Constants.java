/*
 * Shared constants: the keys read from a push message's data map, numeric codes for booking
 * actions, date patterns, a default appointment id of zero, and intent action strings plus a
 * notification id for a foreground service.
 */
package com.garribex.android.entity;

public interface Constants {
    String PUSH_KEY_APPR_ID = "bookingId";
    String PUSH_KEY_SUBJECT = "subject";
    String PUSH_KEY_DETAILS = "details";
    String PUSH_KEY_ACTION = "action";

    int ACTION_TYPE_BOOKING_CREATE=1001;
    int ACTION_TYPE_BOOKING_UPDATE=1002;
    int ACTION_TYPE_BOOKING_CANCELLED=1003;
    int ACTION_TYPE_BOOKING_REMINDER_PATIENT=1004;
    int ACTION_TYPE_BOOKING_REMINDER_DOCTOR=1005;

    /**
     * Patterns in SimpleDateFormat syntax: Z gives a zone offset such as +0530, and hh with a
     * gives a 12-hour clock followed by an AM/PM marker.
     */
    String JSON_DATE_FORMAT="yyyy-MM-dd HH:mm:ssZ";
    String JSON_DATE_FORMAT_ATTENDANCE="yyyy-MM-dd";
    String JSON_DATE_FORMAT_TEMP="MMM d, yyyy hh:mm:ss a";

    int DEFAULT_APPT_ID=0;

    public interface ACTION {
        public static final String MAIN_ACTION = "com.garribex.customnotification.action.main";
        public static final String INIT_ACTION = "com.garribex.customnotification.action.init";
        public static final String PLAY_ACTION = "com.garribex.customnotification.action.play";
        public static final String STARTFOREGROUND_ACTION = "com.garribex.customnotification.action.startforeground";
        public static final String STOPFOREGROUND_ACTION = "com.garribex.customnotification.action.stopforeground";
    }

    public interface NOTIFICATION_ID {
        public static final int FOREGROUND_SERVICE = 101;
    }


}
