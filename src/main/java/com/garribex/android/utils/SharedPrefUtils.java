/*
 * Persists the current user, URL settings, a device id and a slider-seen flag in one private
 * SharedPreferences file, with objects stored as Gson JSON strings. Callers reach the single
 * instance through get(Context), which stores the application context before the private
 * constructor reads it to open the file. Writes use apply(), so reads see new values at once while
 * disk persistence is asynchronous.
 */
package com.garribex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.garribex.android.entity.UrlSettings;
import com.garribex.android.entity.User;

import java.util.Map;

public class SharedPrefUtils {
    private static final String TAG = "SharedPrefUtils";

    //SharedPref keys
    private static final String PREFS_KEY_FILE = "com.garribex.android";
    private static final String PREFS_KEY_USER = "user";
    private static final String PREFS_KEY_DEVICE_ID = "deviceId";
    private static final String PREFS_KEY_IS_SLIDER_SEEN = "isSliderSeen";

    private static final String PREFS_KEY_URL_SETTINGS = "settings";



    private static SharedPrefUtils mInstance;
    private SharedPreferences mPrefs;
    /**
     * This is set on every get call, but it is only read when the instance is first built.
     */
    private static Context mContext;

    /**
     * This reads mContext, so it works only after get has assigned that field.
     */
    private SharedPrefUtils() {
        mPrefs = mContext.getSharedPreferences(PREFS_KEY_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The preferences file is opened from the context of the first call only. Later calls replace
     * mContext, with the application context so that no screen is kept alive, but reuse the same
     * instance.
     */
    public static SharedPrefUtils get(Context context) {
        mContext = context.getApplicationContext();
        if(mInstance == null) {
            mInstance = new SharedPrefUtils();
        }
        return mInstance;
    }

    /**
     * This removes every key in the file, including the user, device id, URL settings and slider
     * flag.
     */
    public void clearSharedPreferences() {
        mPrefs.edit().clear().apply();
    }

    /**
     * Returns "" when no user is stored. A stored user whose userid is null returns null.
     */
    public String getCurrentUserId() {
        User user = getCurrentUser();
        if(user != null) {
            return user.userid;
        }

        return "";
    }

    public void setCurrentUser(User user) {
        mPrefs.edit().putString(PREFS_KEY_USER, new Gson().toJson(user)).apply();
    }

    /**
     * When nothing is stored, userJson is null and Gson returns null, so callers must handle a
     * missing user.
     */
    public User getCurrentUser() {
        String userJson = mPrefs.getString(PREFS_KEY_USER, null);

        return new Gson().fromJson(userJson, User.class);
    }

    /**
     * A null deviceId throws on unboxing.
     */
    public void setDeviceId(Integer deviceId) {
        mPrefs.edit().putInt(PREFS_KEY_DEVICE_ID, deviceId).apply();
    }

    public Integer getDeviceId(){
        // -1 means no device id has been stored.
        return mPrefs.getInt(PREFS_KEY_DEVICE_ID, -1);
    }


    public void setUrlSettings(UrlSettings urlSettings){
        Log.i(TAG, "setUrlSettings: urlSettings=" + urlSettings);
        mPrefs.edit().putString(PREFS_KEY_URL_SETTINGS, new Gson().toJson(urlSettings)).apply();
    }

    /**
     * A fresh default UrlSettings is returned when none is stored, so a first run still gets an
     * object rather than null.
     */
    public UrlSettings getUrlSettings(){
        UrlSettings urlSettings;
        String urlSettingsJson = mPrefs.getString(PREFS_KEY_URL_SETTINGS, null);
        if (urlSettingsJson != null) {
            urlSettings = new Gson().fromJson(urlSettingsJson, UrlSettings.class);
        }
        else {
            urlSettings = new UrlSettings();
        }
        return urlSettings;
    }

    /**
     * Returns "" when no streaming URL is set.
     */
    public String getStreamingUrl() {
        UrlSettings urlSettings = getUrlSettings();
        if (urlSettings != null && urlSettings.streamingUrl != null) {
            return urlSettings.streamingUrl;
        }
        return "";
    }

    public Boolean isSliderSeen() {
        return mPrefs.getBoolean(PREFS_KEY_IS_SLIDER_SEEN, false);
    }

    public void setSliderSeen(Boolean isSliderSeen) {
        mPrefs.edit().putBoolean(PREFS_KEY_IS_SLIDER_SEEN, isSliderSeen).apply();
    }

    /**
     * Logs every stored key and value at debug level, including the user JSON.
     */
    public void printAllPrefs() {
        Log.d(TAG, "printAllPrefs");
        Map<String, ?> prefsMap = mPrefs.getAll();

        for(Object key : prefsMap.keySet()) {
            Log.d(TAG, "printAllPrefs key = " + key + ", val = " + prefsMap.get(key));
        }
    }
}
