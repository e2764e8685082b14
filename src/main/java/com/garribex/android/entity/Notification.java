/*
 * Serializable message with id, title and send time, whose natural order puts messages sent after
 * a daily cutoff before older ones.
 */
package com.garribex.android.entity;

import com.garribex.android.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class Notification implements Serializable,Comparable<Notification> {

    private static final long serialVersionUID = 42L;

    public String id;

    public String message;
    public String title;
    public Date sentOn;

    public Notification(){
    }

    @Override
    public int compareTo(Notification notification) {
        int result = 0;
        // The cutoff is whatever DateUtils.getMidnightStartTime returns for now; messages sent
        // after it come first, oldest first, and the rest follow, newest first. Example: a at
        // cutoff+1h and b at cutoff+2h give a before b; c at cutoff−1h and d at cutoff−2h give c
        // before d; a comes before c.
        Date today = DateUtils.getMidnightStartTime(new Date());
        // If either send time is null, the pair compares as equal (0).
        if(sentOn != null && notification.sentOn != null) {

            if (this.sentOn.after(today) && notification.sentOn.after(today))
                result = this.sentOn.compareTo(notification.sentOn);
            else if (!this.sentOn.after(today) && !notification.sentOn.after(today))
                return notification.sentOn.compareTo(this.sentOn);
            else if (this.sentOn.after(today) && !notification.sentOn.after(today)) {
                result = -1;
            } else
                result = 1;
        }
        return result;
    }



}
