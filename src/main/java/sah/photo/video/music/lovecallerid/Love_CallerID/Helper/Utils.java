package sah.photo.video.music.lovecallerid.Love_CallerID.Helper;

import android.content.Context;

import sah.photo.video.music.lovecallerid.R;

public class Utils {
    /**
     * A preferences file of its own, apart from those Preference and SharedPreference use.
     */
    private static final String PREFS_NAME = "love_caller_utils";

    /** The background grid's images; the same positions as mthemeId. */
    public static int[] mthemeiconId = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4};
    /** The full backgrounds shown behind a contact without a photo. */
    public static int[] mthemeId = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4};

    public static void setPrefint(Context context, String key, int value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
