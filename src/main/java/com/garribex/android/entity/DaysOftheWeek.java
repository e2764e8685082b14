/*
 * Serializable clock time in boxed fields; compareTo orders by hour, then minute, ignores seconds,
 * and throws on unboxing if a compared field is null.
 */
package com.garribex.android.entity;

import java.io.Serializable;

public class DaysOftheWeek implements Serializable {


    public Integer hour ;

    public Integer minute;

    public Integer second;

    public int compareTo(DaysOftheWeek day) {

        if(this.hour.compareTo(day.hour) == 0)
            return this.minute.compareTo(day.minute);
        else
            return this.hour.compareTo(day.hour);

    }
}
