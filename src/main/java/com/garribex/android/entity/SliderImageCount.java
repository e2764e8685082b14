/*
 * Holds one boxed image count, null until assigned.
 */
package com.garribex.android.entity;

public class SliderImageCount {

    public Integer numberOfImages;

    public SliderImageCount(){
    }

}
