/*
 * Serializable clock time in boxed fields, used for show start and end times.
 */
package com.garribex.android.entity;

import java.io.Serializable;

public class Time implements Serializable {


    public Integer hour ;

    public Integer minute;

    public Integer second;

    public Time(){
    }

    /**
     * Hour decides first, then minute; seconds are ignored, and a null field throws on unboxing.
     */
    public int compareTo(Time time) {

        if(this.hour.compareTo(time.hour) == 0)
            return this.minute.compareTo(time.minute);
        else
            return this.hour.compareTo(time.hour);

    }

    /**
     * Pads each part to two digits, so hour 7 and minute 5 give "07:05"; empty if either is null.
     */
    public String getTimeString(){

        if(hour != null && minute!=null){
        return ( String.format("%02d",hour)+":"+String.format("%02d",minute));
        }else
            return "";
    }



}
