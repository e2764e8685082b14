/*
 * Describes this app install: Bluetooth adapter name, push token and UUID slots, a fixed OS
 * string, the app version and an owning user. The constructor fills only the version, so id,
 * notificationId, uuid and user stay null until callers assign them.
 */
package com.garribex.android.entity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

public class Device {

        public Integer id;

        /**
         * This initializer runs before the constructor body, on every construction, and reads the
         * Bluetooth adapter name; null where there is no adapter or no right to read it.
         */
        public String name = getDeviceName();
        public String notificationId;
        public String uuid;

        public String os = "Android";
        public String appVersion = "1.0";

        public User user;

        /**
         * Replaces the "1.0" default with the installed versionName; if the package lookup fails,
         * the stack trace is printed and "1.0" is kept.
         */
        public Device(Context context) {
                try {
                        this.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                }
        }

        /**
         * Leaves out id and user, so the nested user is never printed here.
         */
        @Override
        public String toString() {
                return "Device{" +
                        "name='" + name + '\'' +
                        ", notificationId=" + notificationId +
                        ", uuid=" + uuid +
                        ", os=" + os +
                        ", appVersion=" + appVersion +
                        '}';
        }

        /**
         * Runs from the initializer of name, before the constructor body, so it cannot use the
         * constructor's context.
         */
        public String getDeviceName() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                try {
                        return adapter != null ? adapter.getName() : null;
                } catch (SecurityException e) {
                        return null;
                }


        }

}
