/*
 * Serializable show record with a name, rjName, day strings and start and end times, ordered by
 * start time.
 */
package com.garribex.android.entity;

import java.io.Serializable;

public class Show implements Serializable, Comparable<Show> {

    private static final long serialVersionUID = 42L;

    public String id;

    public String showName;

    public String rjName;

    public String[] days;

    public Time startTime;

    public Time endTime;

    @Override
    public int compareTo(Show show) {

        // Throws if either startTime is null, or if a compared hour or minute is null.
        return this.startTime.compareTo(show.startTime);
    }

    /**
     * For example, 9:05 and 10:30 give "09:05 to 10:30"; the result is empty if either end is
     * missing.
     */
    public String getTimeString(){


        if(startTime!=null && endTime!=null){
            return (startTime.getTimeString()+" to "+ endTime.getTimeString());
        }
        return "";
    }
}
