/*
 * Serializable set of contact and link strings: streaming URL, email, phone number, website,
 * social links and a store link, each null until assigned.
 */
package com.garribex.android.entity;

import java.io.Serializable;

public class UrlSettings implements Serializable {

    public String streamingUrl;

    public String email;
    public String phoneno;
    public String website;
    public String fbUrl;
    public String instaUrl;
    public String youTubeUrl;
    public String playStoreUrl;

    /**
     * Each value is wrapped in single quotes, so a null prints as 'null' and an empty string as
     * ''.
     */
    @Override
    public String toString() {
        return "UrlSettings{" +
                "streamingUrl='" + streamingUrl + '\'' +
                ", email='" + email + '\'' +
                ", phoneno='" + phoneno + '\'' +
                ", website='" + website + '\'' +
                ", fbUrl='" + fbUrl + '\'' +
                ", instaUrl='" + instaUrl + '\'' +
                ", youTubeUrl='" + youTubeUrl + '\'' +
                ", playStoreUrl='" + playStoreUrl + '\'' +
                '}';
    }


}
