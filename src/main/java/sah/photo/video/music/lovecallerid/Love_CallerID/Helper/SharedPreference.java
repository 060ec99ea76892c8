/*
 * Reads and writes int values in its own SharedPreferences file through static methods that take a
 * Context on each call. The four key constants name the on and off images of the incoming and
 * outgoing switches. contains lets a caller tell a key that was never saved from one saved with
 * the default value.
 */
package sah.photo.video.music.lovecallerid.Love_CallerID.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the visibility of the home screen's switch images, so a new HomeActivity shows the
 * switches as they were left.
 */
public class SharedPreference {
    public static final String PREFS_NAME = "love_caller_switches";
    public static final String INCOMING_ON_KEY = "incoming_on";
    public static final String INCOMING_OFF_KEY = "incoming_off";
    public static final String OUTGOING_ON_KEY = "outgoing_on";
    public static final String OUTGOING_OFF_KEY = "outgoing_off";

    private static SharedPreference instance;

    public static SharedPreference getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreference();
        }
        return instance;
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    /**
     * defaultValue comes back only when the key is absent.
     */
    public static int getValue(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    /**
     * apply writes to disk in the background, but a getValue right after already sees the new
     * value in memory.
     */
    public static void setValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
