/*
 * User profile plus device details that MyFirebaseInstanceIDService fills and serializes with
 * Gson. The constructor only sets deviceName from Build.MODEL; appVersion stays "1.5" until
 * setAppVersion reads the installed version. deviceId and deviceUuid stay null until callers set
 * them.
 */
package com.garribex.android.entity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.Serializable;

public class User implements Serializable {

        public String userid;
        public String name;
        public String mob;
        public Location location;

        public String deviceName;
        public String deviceId;
        public String deviceUuid;
        public String deviceOs = "Android";
        public String appVersion ="1.5";

        public User(Context context) {
                setDeviceName();

        }

        /**
         * The nested location prints through Location.toString, or as null.
         */
        @Override
        public String toString() {
                return "User{" +
                        "userid='" + userid + '\'' +
                        ", name='" + name + '\'' +
                        ", mob='" + mob + '\'' +
                        ", location=" + location +
                        ", deviceName='" + deviceName + '\'' +
                        ", deviceId='" + deviceId + '\'' +
                        ", deviceUuid='" + deviceUuid + '\'' +
                        ", deviceOs='" + deviceOs + '\'' +
                        ", appVersion='" + appVersion + '\'' +
                        '}';
        }

        /**
         * If the package lookup fails, the stack trace is printed and the previous appVersion is
         * kept.
         */
        public void setAppVersion(Context context){
                try {
                        this.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                }
        }

        public void setDeviceName() {
                // Build.MODEL is the model name the phone reports to users.
                this.deviceName =  Build.MODEL;
        }

        /**
         * Returns 0 for every pair.
         */
        public int compareTo(User user) {
                return 0;
        }
}
