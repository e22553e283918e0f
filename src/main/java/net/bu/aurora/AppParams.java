/*
 * Keeps the alert settings and the last known position in the private "settings" preferences,
 * reached through one shared instance that init must create first; before that, getInstance gives
 * null. Each setter writes with apply, so the getters see the new value at once while the disk
 * write finishes in the background. getMinAuroraKp turns the stored position into a Kp threshold
 * through Tools and falls back to 5 while no latitude has been stored.
 */
package net.bu.aurora;

import android.content.Context;
import android.content.SharedPreferences;

import net.bu.aurora.utils.Tools;

/**
 * Application settings and the last known position, kept in SharedPreferences so they survive a
 * restart. {@link AuroraApplication} initialises it before any component runs.
 */
public class AppParams {

    private static final String NOTIFICATIONS_ENABLED = "notifications_enabled";
    private static final String NOTIFICATIONS_TYPE = "notifications_type";
    private static final String MIN_KP_FOR_NOTIFICATION = "min_kp_for_notification";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";

    /** Kp needed for aurora while no position has ever been known. */
    private static final float DEFAULT_MIN_AURORA_KP = 5f;

    /**
     * Each init call replaces this instance with a new one that reads the same preferences file,
     * so values stored earlier are read back.
     */
    private static AppParams sInstance;

    private final SharedPreferences mPreferences;

    private AppParams(Context context) {
        mPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        sInstance = new AppParams(context);
    }

    public static AppParams getInstance() {
        return sInstance;
    }

    public boolean getNotificationsEnabled() {
        // Alerts start switched on until the user turns them off.
        return mPreferences.getBoolean(NOTIFICATIONS_ENABLED, true);
    }

    public void setNotificationsEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(NOTIFICATIONS_ENABLED, enabled).apply();
    }

    /** 0 - sound, 1 - visual. */
    public int getNotificationsType() {
        return mPreferences.getInt(NOTIFICATIONS_TYPE, 0);
    }

    public void setNotificationsType(int type) {
        mPreferences.edit().putInt(NOTIFICATIONS_TYPE, type).apply();
    }

    public float getMinKpForNotification() {
        // With nothing stored, the alert threshold starts equal to the no-position aurora
        // threshold, 5.
        return mPreferences.getFloat(MIN_KP_FOR_NOTIFICATION, DEFAULT_MIN_AURORA_KP);
    }

    public void setMinKpForNotifications(float kp) {
        mPreferences.edit().putFloat(MIN_KP_FOR_NOTIFICATION, kp).apply();
    }

    public void setLocation(double latitude, double longitude) {
        // Both coordinates go in one edit, so a stored latitude always comes with its longitude;
        // as floats they keep about seven significant digits.
        mPreferences.edit().putFloat(LATITUDE, (float) latitude).putFloat(LONGITUDE, (float) longitude).apply();
    }

    /**
     * Kp needed for aurora at the last known position.
     */
    public float getMinAuroraKp() {
        // Only latitude is checked, because setLocation writes both keys together.
        if (!mPreferences.contains(LATITUDE)) return DEFAULT_MIN_AURORA_KP;
        return Tools.getKpForLatitude(mPreferences.getFloat(LATITUDE, 0), mPreferences.getFloat(LONGITUDE, 0));
    }
}
