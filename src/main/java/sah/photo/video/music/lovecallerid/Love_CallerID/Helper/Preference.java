/*
 * Holds imageposition in a process-wide singleton backed by SharedPreferences. loadPref copies the
 * stored value into the field, callers read or change the field directly, and savePref writes it
 * back; nothing persists until savePref runs.
 */
package sah.photo.video.music.lovecallerid.Love_CallerID.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: imageposition is the background chosen in BGActivity, an index into
 * Utils.mthemeId.
 */
public class Preference {
    private static final String PREFS_NAME = "love_caller_preference";
    private static final String IMAGE_POSITION_KEY = "imageposition";
    private static Preference instance;

    public int imageposition;

    public static Preference getInstanse() {
        if (instance == null) {
            instance = new Preference();
        }
        return instance;
    }

    public void loadPref(Context context) {
        // The default of 0 selects the first background when none has been saved.
        imageposition = prefs(context).getInt(IMAGE_POSITION_KEY, 0);
    }

    public void savePref(Context context) {
        prefs(context).edit().putInt(IMAGE_POSITION_KEY, imageposition).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
